/*
 * Moves tracked events off the caller's thread. Each Worker owns a HandlerThread whose looper
 * receives messages from runMessage and handles them one at a time, so the queue and uploads are
 * touched only on that thread. Message 1 turns an EventMessage into JSON with the tracker's
 * current AppParams and queues it, and message 2 uploads whatever is queued.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import co.vellezo.offerwall.lumberjack.AOLumberjack;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tracker's transport: a worker thread queues the events (message 1) and posts them to the
 * tracking endpoint as {"records":[{"value": event}, ...]} when the queue reaches the bulk upload
 * limit or on a flush (message 2). Events of a failed upload stay queued for the next one.
 */
public class AnalyticsMessages {
    public static final HashMap<Context, AnalyticsMessages> sInstances = new HashMap<>();
    private static final MediaType RECORDS_JSON = MediaType.parse("application/vnd.kafka.json.v2+json");

    public final Worker worker;

    public AnalyticsMessages(Context context) {
        worker = new Worker();
    }

    public static class Worker {
        private final OkHttpClient client = new OkHttpClient();
        private final List<JSONObject> queue = new ArrayList<>();
        private final Handler handler;

        Worker() {
            // One thread per Worker, and its looper runs handle for each message in the order
            // sent.
            HandlerThread thread = new HandlerThread("lumberjack");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handle(msg);
                }
            };
        }

        public void runMessage(Message message) {
            handler.sendMessage(message);
        }

        private void handle(Message msg) {
            AOLumberjack lumberjack = AOLumberjack.getInstance();
            // Without a tracker instance there are no AppParams, so the message is dropped: a
            // queued event is lost and a flush does nothing.
            if (lumberjack == null) return;
            AppParams params = lumberjack.getParams();
            try {
                if (msg.what == 1) {
                    queue.add(((EventMessage) msg.obj).toJson(params));
                    // With a limit of 20, the 20th queued event sends all 20 at once, and a
                    // smaller queue waits for more events or a flush.
                    if (queue.size() >= params.bulkUploadLimit) upload(params);
                } else if (msg.what == 2) {
                    upload(params);
                }
            } catch (JSONException e) {
                Logger.warn("Lumberjack.Worker", "bad event " + e.getMessage());
            }
        }

        private void upload(AppParams params) throws JSONException {
            // An empty queue sends nothing, and without an endpoint the events keep accumulating.
            if (queue.isEmpty() || params.endPoint == null) return;
            JSONArray records = new JSONArray();
            for (JSONObject event : queue) {
                records.put(new JSONObject().put("value", event));
            }
            String body = new JSONObject().put("records", records).toString();
            Request request = new Request.Builder()
                    .url(params.endPoint)
                    .post(RequestBody.create(body, RECORDS_JSON))
                    .build();
            // execute blocks this worker thread until the response arrives, so later messages wait
            // behind it. try-with-resources closes the response.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    Logger.log("sent " + queue.size() + " events");
                    // Only a successful response clears the queue. After a failed status or an
                    // IOException, the same events go out again with the next upload, together
                    // with newer ones.
                    queue.clear();
                } else {
                    Logger.warn("Lumberjack.Worker", "upload failed " + response.code());
                }
            } catch (IOException e) {
                Logger.warn("Lumberjack.Worker", "upload failed " + e.getMessage());
            }
        }
    }
}
