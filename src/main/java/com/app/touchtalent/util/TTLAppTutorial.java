/*
 * Shows a two-step tutorial overlay in a full-screen translucent dialog over MainActivity. In step
 * one, four views fade in one after another. A "got it" tap or the first back press hides step
 * one, shows step two and starts its own timed fades. Either way, flag is set to 1. Once flag is
 * 1, a back press or the ready button closes the dialog and tells MainActivity that the tutorial
 * is no longer showing. All timing goes through one Handler, and the context must be a
 * MainActivity because both close paths cast it.
 */
package com.app.touchtalent.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.views.TtlTextView;

public class TTLAppTutorial {
	private Dialog dialog;
	RelativeLayout tutorialV;
	Animation animFadein,animFadein1,animFadein2,animFadein3,animFadein4,animFadein5,animFadein6,animFadein7,animFadein8,animFadein9,animFadein10;
	/**
	 * Created with the object, so it binds to the constructing thread's Looper; every runnable
	 * below runs there, after its delay.
	 */
	Handler handler = new Handler();
	View step1,step2;
	public int state = 5;
	/**
	 * Records the step: 0 while step one is on screen, 1 once step two has been shown. The back
	 * key handler reads it to choose between advancing and closing.
	 */
	public int flag = 0;
	private FragmentActivity context;
	TtlTextView tvSwipe;

	public TTLAppTutorial(FragmentActivity context2) {
		this.context=context2;
	}

	public void showActivityOverlay(){
		// The translucent no-title theme lets the feed stay visible behind the overlay.
		dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.tutorial_home_feed_swipe);
		// Each fade gets its own Animation object, so starting one on a view does not restart the
		// timing of another that is still running.
		animFadein = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein1 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein2 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein3 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein4 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein5 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein6 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein7 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein8 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein9 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		animFadein10 = AnimationUtils.loadAnimation(context,R.anim.fade_in_long);
		tutorialV = (RelativeLayout)dialog.findViewById(R.id.ll_tutorial_home_feed_swipe);

		final RelativeLayout create=(RelativeLayout)tutorialV.findViewById(R.id.create);
		final RelativeLayout fav=(RelativeLayout)tutorialV.findViewById(R.id.fav);
		final RelativeLayout set=(RelativeLayout)tutorialV.findViewById(R.id.set);
		final Button gotit=(Button)tutorialV.findViewById(R.id.button_got_it);
		
		step1 = tutorialV .findViewById(R.id.layout_tutorial_step_1);
		// INVISIBLE rather than GONE keeps each view's space in the layout, so items don't shift
		// as the fades bring them in.
		create.setVisibility(View.INVISIBLE);
		fav.setVisibility(View.INVISIBLE);
		set.setVisibility(View.INVISIBLE);
		gotit.setVisibility(View.INVISIBLE);

		
		step2 = tutorialV.findViewById(R.id.layout_tutorial_step_2);
		final LinearLayout hzSwipe = (LinearLayout) tutorialV.findViewById(R.id.ll_tutorial_hz_swipe);
		final TextView hzText = (TextView) tutorialV.findViewById(R.id.ttlv_tutorial_hz);
		final LinearLayout vtSwipe = (LinearLayout) tutorialV.findViewById(R.id.ll_tutorial_vt_swipe);
		final TextView vtText = (TextView ) tutorialV.findViewById(R.id.ttlv_tutorial_vt);
		final LinearLayout shkSwipe = (LinearLayout) tutorialV.findViewById(R.id.ll_tutorial_shk_swipe);
		final TextView shkText = (TextView) tutorialV.findViewById(R.id.ttlv_tutorial_shk);
		final Button readyToGo = (Button) tutorialV.findViewById(R.id.button_tutorial_ready_to_go);
		hzSwipe.setVisibility(View.INVISIBLE);
		hzText.setVisibility(View.INVISIBLE);
		vtSwipe.setVisibility(View.INVISIBLE);
		vtText.setVisibility(View.INVISIBLE);
		shkSwipe.setVisibility(View.INVISIBLE);
		shkText.setVisibility(View.INVISIBLE);
		readyToGo.setVisibility(View.INVISIBLE);
	    // Delays count from this call, not from each other: the four step-one items start at 1, 3,
	    // 5 and 7 seconds after the overlay is built.
	    handler.postDelayed(new Runnable() {
	    	public void run() {
	    		create.startAnimation(animFadein);
	    	}
	    }, 1000);
	    handler.postDelayed(new Runnable() {
	    	public void run() {
	    		fav.startAnimation(animFadein1);
	    	}
	    }, 3000);
	    handler.postDelayed(new Runnable() {
	    	public void run() {
	    		set.startAnimation(animFadein2);
	    	}
	    }, 5000);
	    handler.postDelayed(new Runnable() {
	    	public void run() {
	    		gotit.startAnimation(animFadein3);
	    	}
	    }, 7000);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                // Both a down and an up event arrive for one back press; acting only on ACTION_UP
                // makes each press advance or close exactly once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // With flag at 1, step two is already showing, so this press closes the
                    // overlay. Otherwise the press does what "got it" does.
                    if(flag != 0){
                    	dialog.cancel();
            			((MainActivity)context).setIsTutorialShowing(false);
                    }else if(flag == 0){
            			step1.setVisibility(View.GONE);	
            			step2.setVisibility(View.VISIBLE);
            			flag = 1;
            			// This repeats the step-two schedule in the "got it" listener, so a change
            			// to one should be made to both.
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					hzSwipe.startAnimation(animFadein4);
            				}
            			}, 500);
            			// Each label starts with its icon: both fade at 0.5 seconds, the vertical
            			// pair at 2, the shake pair at 4 and the ready button at 6.
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					hzText.startAnimation(animFadein5);
            				}
            			}, 500); 
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					vtSwipe.startAnimation(animFadein6);  
            				}
            			}, 2000);
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					vtText.startAnimation(animFadein7); 
            				}
            			}, 2000);
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					shkSwipe.startAnimation(animFadein8);  
            				}
            			}, 4000);
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					shkText.startAnimation(animFadein9); 
            				}
            			}, 4000);
            			handler.postDelayed(new Runnable() {
            				public void run() {
            					readyToGo.startAnimation(animFadein10);  
            				}
            			}, 6000);
                    }
                }
                // Returning true for every key consumes all key events, including the back key's
                // down event. The dialog therefore never closes through its default back handling,
                // only through the branch above or the ready button.
                return true ;
            }
        });
        
        readyToGo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
				// Closing by this button clears MainActivity's tutorial state, the same as a back
				// press on step two.
				dialog.cancel();
				((MainActivity)context).setIsTutorialShowing(false);
            }
        });

		gotit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				step1.setVisibility(View.GONE);
				step2.setVisibility(View.VISIBLE);
				// Setting the flag here means a later back press closes the overlay instead of
				// restarting step two.
				flag=1;

				handler.postDelayed(new Runnable() {
					public void run() {
						hzSwipe.startAnimation(animFadein4);
					}
				}, 500);
				handler.postDelayed(new Runnable() {
					public void run() {
						hzText.startAnimation(animFadein5);
					}
				}, 500); 
				handler.postDelayed(new Runnable() {
					public void run() {
						vtSwipe.startAnimation(animFadein6);  
					}
				}, 2000);
				handler.postDelayed(new Runnable() {
					public void run() {
						vtText.startAnimation(animFadein7); 
					}
				}, 2000);
				handler.postDelayed(new Runnable() {
					public void run() {
						shkSwipe.startAnimation(animFadein8);  
					}
				}, 4000);
				handler.postDelayed(new Runnable() {
					public void run() {
						shkText.startAnimation(animFadein9); 
					}
				}, 4000);
				handler.postDelayed(new Runnable() {
					public void run() {
						readyToGo.startAnimation(animFadein10);  
					}
				}, 6000);
			}
		});
		dialog.show();
	}
	View.OnClickListener clickAbsorber = new View.OnClickListener() {
		public void onClick(View arg0) {
		}

	};

}
