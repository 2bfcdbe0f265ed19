package app.task;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.bridelio.picaplay.PICAPlayApplication;

import app.config.ServerUrls;
import net.jalvovia.HttpHelper;

/**
 * Reports a banner tap (the banner's seq) to the server's banner hit counter; the result says
 * whether the server counted it.
 */
public class LinkCheckTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... seqs) {
        try {
            JSONObject body = new JSONObject();
            body.put("seq", seqs[0]);
            body.put("uno", String.valueOf(PICAPlayApplication.getMemNO()));
            String reply = HttpHelper.SendDataResult(ServerUrls.getbannerHit(), body.toString());
            return !reply.isEmpty() && "0000".equals(new JSONObject(reply).optString("result"));
        } catch (Exception e) {
            return false;
        }
    }
}
