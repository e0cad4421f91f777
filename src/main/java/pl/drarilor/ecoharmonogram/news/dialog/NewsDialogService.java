/*
 * Fetches one news item by community and news id on behalf of an activity and hands the resulting
 * NewsModel to the caller's callback on the UI thread. On an error response, or when the client
 * cannot send the request, it shows an info AlertDialog with a localized title and message
 * instead, and the caller's callback is not called.
 */
package pl.drarilor.ecoharmonogram.news.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.news.NewsModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.restapi.response.NewsResponse;

public class NewsDialogService {
    private RestApiClient apiClient;
    /**
     * Used for string resources, for posting to the UI thread and as the owner of the error
     * dialogs.
     */
    private AppCompatActivity context;

    public NewsDialogService(AppCompatActivity context){
        this.context = context;
        apiClient = new RestApiClient(context);
    }

    public void requestNewsContent(String communityId, String newsId, final UiCallback<Void, NewsModel> resultCallback){
        // The response callback may run off the main thread, so both the error dialog and the
        // caller's callback are posted through runOnUiThread.
        final boolean isOk = apiClient.getNewsById(communityId, newsId, new UiCallback<Void, NewsResponse>() {
            @Override
            public Void call(final NewsResponse response) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isError()) {
                            showError(context.getString(R.string.msg__blad), context.getString(R.string.error__loading_data));
                        } else {
                            resultCallback.call(response.getNewsModel());
                        }
                    }
                });

                return null;
            }
        });

        // A false result means the request was never started, so the connection error is shown
        // here instead of a loading error.
        if(!isOk){
            showError(context.getString(R.string.error__connection_problem_header), context.getString(R.string.error__connection_problem_message));
            return;
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the positive button's listener
     * is empty, so pressing it only closes the dialog.
     */
    private void showError(final String title, final String message){
        context.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) { }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });
    }
}
