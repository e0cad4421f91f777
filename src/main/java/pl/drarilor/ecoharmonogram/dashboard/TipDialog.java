/*
 * Shows a web page in a dialog that can be cancelled, with an OK button that closes it. The caller
 * creates the dialog, sets the address with setUrl and shows it. onCreateDialog inflates
 * html_dialog and sets minimum sizes. Once the dialog is shown, showContent resizes the root view,
 * loads the address into the WebView and keeps followed links in that same WebView.
 */
package pl.drarilor.ecoharmonogram.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import pl.drarilor.ecoharmonogram.R;

public class TipDialog extends DialogFragment {

    /**
     * Stays null until setUrl is called. It must be set before the dialog is shown, because
     * showContent loads whatever value it holds at that moment.
     */
    private String tipUrl = null;

    public static TipDialog create() {
        TipDialog missionAcceptFragment = new TipDialog();
        Bundle args = new Bundle();
        missionAcceptFragment.setArguments(args);
        return missionAcceptFragment;
    }

    public void setUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    private void showContent(View view) {
        WebView wb = (WebView) view.findViewById(R.id.myWebView);
        wb.getSettings().setJavaScriptEnabled(true);
        // The root gets explicit pixel sizes: on a 1080×1920 screen, 972 wide and 1152 high.
        // getLayoutParams is only non-null once the view is attached to the dialog, which is why
        // this runs from onShow.
        double wx = getResources().getDisplayMetrics().widthPixels * 0.9;
        double wy = getResources().getDisplayMetrics().heightPixels * 0.6;
        view.getLayoutParams().width = (int) wx;
        view.getLayoutParams().height = (int) wy;
        wb.loadUrl(tipUrl);
        view.requestLayout();
        // Loading the link itself and returning true keeps navigation inside this WebView instead
        // of handing the address to another app.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.html_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialogLayoutId);
        // Sets the inner layout's minimums to 90% of both screen dimensions. The root view's 60%
        // height is applied later, in showContent.
        double wx = getResources().getDisplayMetrics().widthPixels * 0.9;
        double wy = getResources().getDisplayMetrics().heightPixels * 0.9;
        layout.setMinimumWidth((int) wx);
        layout.setMinimumHeight((int) wy);
        builder.setView(view)
            .setCancelable(true);
        builder.setNegativeButton("OK",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }
        );
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Deferred to onShow so that the inflated view already has a parent and layout
                // params when it is resized.
                showContent(view);
            }
        });

        return dialog;
    }
}
