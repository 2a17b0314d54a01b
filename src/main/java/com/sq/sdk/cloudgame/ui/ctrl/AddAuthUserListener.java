/*
 * Confirms a dialog that gives the "control" right to one user token. The token is added to the
 * bar's shared authorizedTokens list unless it is already there. Off CPC, the whole list goes to
 * CloudAppClient.rightsAdd. On CPC, the work passes to TphdControlBar.callAuditPermissionCpcApi
 * with the stored payload and extra and the flag true.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

import org.json.JSONObject;

public class AddAuthUserListener implements CloudPlayerDialog.DialogListener {
    public final TphdControlBar bar;
    public final String userToken;
    public final JSONObject payload;
    public final JSONObject extra;
    
    public AddAuthUserListener(TphdControlBar bar, String userToken, JSONObject payload, JSONObject extra) {
        this.bar = bar;
        this.userToken = userToken;
        this.payload = payload;
        this.extra = extra;
    }
    
    @Override
    public void onClick(AlertDialog dialog) {
        // The contains check stops the same token from being listed twice if the user is granted
        // again.
        if (!bar.authorizedTokens.contains(userToken)) {
            bar.authorizedTokens.add(userToken);
        }
        for (String s : bar.authorizedTokens) {
            Log.i("TphdControlBar", "authUser ==> " + s);
        }
        // The array is sized from the list so toArray fills it in place. For example, two earlier
        // tokens plus this one give a three-element array that rightsAdd receives whole.
        String[] temp = new String[bar.authorizedTokens.size()];
        bar.authorizedTokens.toArray(temp);
        
        if (!SPlatform.isCpcPlatform()) {
            CloudAppClient.rightsAdd("control", temp);
            
        } else {
            TphdControlBar.callAuditPermissionCpcApi(bar, payload, extra, true);
        }
        
    }
}
