package com.jallarel.appiteratesdk.kernel.debug;

//-- setup the default exception handler --
@SuppressWarnings("unused")
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
public abstract static class OnExceptionHandler {
	protected abstract void onException(Thread t, Throwable e);
}

private OnExceptionHandler mExceptionHandler = null;
private Thread.UncaughtExceptionHandler mPreviousHandler = null;

ExceptionHandler()
{
	//-- NOP --
}

public static ExceptionHandler setForAllThreads()
{
	//-- create and attach default handler for all threads --
	ExceptionHandler e_handler = new ExceptionHandler();
	// Replaces any default handler set before; the previous one is called when no callback is set.
	e_handler.mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
	Thread.setDefaultUncaughtExceptionHandler(e_handler);
	return e_handler;
}

public static ExceptionHandler setForThread(Thread thread)
{
	//-- create and attach a handler to the specified thread --
	ExceptionHandler e_handler = new ExceptionHandler();
	thread.setUncaughtExceptionHandler(e_handler);
	return e_handler;
}

@Override
public void uncaughtException(Thread thread, Throwable ex) {

	//-- called due to an uncaught exception --
	if (mExceptionHandler!=null) {
		// Runs only when a callback is set; with none, the exception goes to the previous
		// default handler, if any.
		mExceptionHandler.onException(thread,ex);
	} else if (mPreviousHandler!=null && mPreviousHandler!=this) {
		mPreviousHandler.uncaughtException(thread,ex);
	}
	
}

public void attachToThread(Thread thread)
{
	// Attaching the same instance to many threads shares one callback among them.
	thread.setUncaughtExceptionHandler(this);
}

public void attachToAllThreads()
{
	Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
	if (prev != this) mPreviousHandler = prev;
	Thread.setDefaultUncaughtExceptionHandler(this);
}

public void setOnExceptionHandler(OnExceptionHandler h) {
	//-- Set this to change behaviour when an exception occurs --
	this.mExceptionHandler = h;
}

public void removeOnExceptionHandler() {
	// After this, uncaught exceptions reach no callback until a new one is set.
	mExceptionHandler = null;
}

}
