/*
 * Runs a subclass's doInBackground on a background thread, then posts onPostExecute to the main
 * thread once it returns, so onPostExecute may touch views.
 */
package pl.drarilor.ecoharmonogram.base;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTasksExecutor {

    private final ExecutorService executors;

    IUiTaskLIstener listener;

    public AsyncTasksExecutor(){
        // One thread per instance, so repeated execute calls queue and run one after another.
        executors = Executors.newSingleThreadExecutor();
    }

    private void startBackground() {
        // If doInBackground throws, onPostExecute is never posted. After shutdown, execute throws
        // RejectedExecutionException.
        executors.execute(new Runnable() {

            @Override
            public void run() {
                doInBackground();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }

    /**
     * The activity argument is not used; only the background run is started.
     */
    public void execute(AppCompatActivity ctx) {
        this.startBackground();
    }

    public  abstract void doInBackground();
    public  abstract  void onPostExecute();

    public interface IUiTaskLIstener{
        void onAsyncTaskResult(String taskId, Object result);
    }

    public void shutdown(){
        executors.shutdown();
    }

    public boolean isShutdown(){
        return executors.isShutdown();
    }
}
