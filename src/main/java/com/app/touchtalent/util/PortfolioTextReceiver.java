/*
 * Posts the name entered in a dialog to the create-portfolio endpoint and applies the reply to the
 * given Portfolio. On success the returned id and the entered text are copied into the portfolio
 * and the dialog is cancelled; on failure a toast reports it. After either reply the button is
 * re-enabled and its icon restored.
 */
package com.app.touchtalent.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webobject.TTLGenObject;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.HashMap;

class PortfolioTextReceiver implements DialogUtil.TextReciever {

    private final Context context;
    private final Portfolio portfolio;

    PortfolioTextReceiver(Context context, Portfolio portfolio) {
        this.context = context;
        this.portfolio = portfolio;
    }

    @Override
    public void onTextReceived(final String text, final Object... params) {
        final HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("name", text);

        // Callers must pass the ImageButton as params[0] and the Dialog as params[1]; without a
        // button this throws before any request is sent.
        final ImageButton button = (ImageButton) params[0];
        WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getCreatePortfolioEndPoint(), TTLGenObject.class, new DataReceiver() {
            @Override
            public void onDataReceived(Object object, int callCode, boolean success) {
                try {
                    if (success) {
                        // A success whose object is not a TTLGenObject shows no toast and leaves
                        // the dialog open, yet still re-enables the button below.
                        if (object instanceof TTLGenObject) {
                            Toast.makeText(context, "Portfolio Created", Toast.LENGTH_SHORT).show();
                            portfolio.portfolioId = ((TTLGenObject) object).portfolioId;
                            portfolio.portfolioTitle = text;
                            ((Dialog) params[1]).cancel();
                        }
                    } else {
                        Toast.makeText(context, "Portfolio creation failed", Toast.LENGTH_SHORT).show();
                    }
                    button.setEnabled(true);
                    button.setImageResource(R.drawable.ic_settings_arrow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 62, postParam);
    }
}
