package midi;

import android.content.Context;
import android.os.Handler;

/**
 * A one-shot background job run the way android.os.AsyncTask runs one. play() calls
 * onPreExecute() on the calling thread and then doInBackground() on a new thread. publishProgress()
 * hands its array, unchanged, to onProgressUpdate() on the main thread. When doInBackground()
 * returns, onPostExecute() runs on the main thread, or onCancelled() if stop() was called.
 */
public class Task {
    public boolean metronomeOn = false;
    private final Handler mainHandler;
    private volatile boolean stopRequested = false;
    private Thread worker;

    public Task(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    protected Object doInBackground() {
        return null;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Object[] values) {
    }

    /**
     * Progress published after stop() is dropped, as AsyncTask drops it after cancel().
     */
    protected void publishProgress(final Object... values) {
        if (!stopRequested) mainHandler.post(() -> onProgressUpdate(values));
    }

    public void play() {
        onPreExecute();
        worker = new Thread(() -> {
            doInBackground();
            mainHandler.post(() -> {
                if (stopRequested) onCancelled();
                else onPostExecute();
            });
        });
        worker.start();
    }

    /**
     * Marks the job cancelled. doInBackground() is not stopped by this: it has to check its own
     * flag. With mayInterrupt the worker thread is also interrupted.
     */
    public void stop(boolean mayInterrupt) {
        stopRequested = true;
        if (mayInterrupt && worker != null) worker.interrupt();
    }

    /**
     * Pausing ends the job; a new one is started to play again.
     */
    public void setPaused(boolean paused) {
        if (paused) stop(true);
    }

    public void setMetronomeState(boolean on) {
        metronomeOn = on;
    }
}
