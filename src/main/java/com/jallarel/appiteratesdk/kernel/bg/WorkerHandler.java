package com.jallarel.appiteratesdk.kernel.bg;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for Worker message codes; every case currently does nothing.
 */
public class WorkerHandler extends Handler {
	/* Receives messages for the Worker; all messages are currently ignored. */
	
	/* Static Create */
	
	public static WorkerHandler create() {
		return new WorkerHandler();
	}
	
	/* Constructor */
	
	private WorkerHandler() {
		super();
	}
	
	/* Handler Interface */
	
	@Override
	public void handleMessage(Message msg) {
		
	
		switch (msg.what) {
		
		case Worker.MESSAGE_ABTESTS_UPDATED:
			break;
			
		case Worker.MESSAGE_GOALS_SENT:
			break;
			
		case Worker.MESSAGE_LOGS_SENT:
			break;
		// Falls through to default, which also only breaks.
		case Worker.MESSAGE_SCREENS_SENT:
		
			
		default:
			/* Unknown, ignore */
			break;
			
		}
		
	}
	
}
