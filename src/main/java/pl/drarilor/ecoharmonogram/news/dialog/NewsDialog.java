/*
 * Shows a single news item in a WebView inside a dialog fragment, with a skip button that closes
 * it and a go button that asks an IFunctionRedirection to open the function named by funcId.
 * create stores the model and funcId in the arguments, and onCreateDialog reads them back and
 * builds an AlertDialog from the news_dialog layout. Loading the content is deferred until the
 * dialog is shown, and the view is then sized to 80% of the screen height. The go button is hidden
 * when funcId is null.
 */
package pl.drarilor.ecoharmonogram.news.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.dashboard.IFunctionRedirection;
import pl.drarilor.ecoharmonogram.news.NewsModel;
import pl.drarilor.ecoharmonogram.restapi.RestApiClient;
import pl.drarilor.ecoharmonogram.tools.Html;

public class NewsDialog  extends DialogFragment {
    public String communityId;
    public NewsModel model;
    public String newsId;
    public String funcId;

    private String tipUrl = null;
    private RestApiClient apiClient;
    public IFunctionRedirection funcRedirectionCallback;

    /**
     * Model and funcId go into the arguments, which onCreateDialog reads, also in a recreated
     * fragment; the callback of a recreated one is its activity.
     */
    public static NewsDialog create(NewsModel model, String funcId, IFunctionRedirection funcRedirectionCallback) {
        NewsDialog fragment = new NewsDialog();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        args.putString("funcId", funcId);
        fragment.setArguments(args);
        fragment.funcRedirectionCallback = funcRedirectionCallback;
        return fragment;
    }

    public void setUrl(String newsUrl){
        tipUrl = newsUrl;
    }

    /**
     * Called from onShow: the view is inflated with a null parent, so its layout params exist only
     * once the dialog has attached it, and setting the height earlier would hit null.
     */
    private void showContent(View dialogView){
        WebView mWebView = (WebView) dialogView.findViewById(R.id.myWebView);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double height = metrics.heightPixels;
        // Example: a screen 1920 px high gives the dialog view a height of 1536 px.
        dialogView.getLayoutParams().height = (int) (height * 0.8);

        if(model.hasExternalLink()) {
            mWebView.loadUrl(model.getUrl());
        }else{
            // Local content is wrapped by Html.getFullHtml and loaded as UTF-8 text/html with an
            // empty base URL.
            mWebView.loadDataWithBaseURL("", Html.getFullHtml(model.getContent()), "text/html", "utf-8", null);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // open the link inside this WebView
                view.loadUrl(url);
                return true; // then it is not handled by default action
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        apiClient = new RestApiClient(getContext());
        model = (NewsModel) getArguments().getSerializable("model");
        funcId = getArguments().getString("funcId");
        // The callback is not kept in the arguments, so a fragment rebuilt from saved state has
        // none; its activity must then implement IFunctionRedirection, or this cast throws
        // ClassCastException.
        if (funcRedirectionCallback == null) {
            funcRedirectionCallback = (IFunctionRedirection) getActivity();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.news_dialog, null);

        builder.setView(dialogView)
                .setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                showContent(dialogView);
            }
        });

        // The layout's skip button only closes the dialog.
        Button okButton = (Button) dialogView.findViewById(R.id.skipButtonId);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button goButton = (Button) dialogView.findViewById(R.id.goButtonId);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                funcRedirectionCallback.gotoFunction(funcId);
                dialog.dismiss();
            }
        });

        // With no function to go to, the go button is removed from the layout and only skipping
        // remains.
        if(funcId == null){
            goButton.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Dismisses through the fragment, whereas the button handlers dismiss the AlertDialog
     * directly.
     */
    public void onSkipClick(){
        dismiss();
    }

}
