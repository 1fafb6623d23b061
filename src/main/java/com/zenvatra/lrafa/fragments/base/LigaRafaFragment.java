/*
 * Base fragment giving subclasses shared UI helpers: error dialogs with one accept button, a
 * reusable spinner dialog for waits, hiding menu items and setting the action bar title. onAttach
 * caches the fragment manager, a form validator and the host as MainActivity, so setTitle and any
 * use of fm, validator or act must come after attach. showWaiting and dismissWaiting share pWait,
 * so waits are closed through dismissWaiting. onStop stops the Jackson spice manager only if it
 * was started.
 */
package com.zenvatra.lrafa.fragments.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.WindowManager;

import com.zenvatra.lrafa.MainActivity;
import com.zenvatra.lrafa.db.DBHelper;
import com.zenvatra.lrafa.ws.base.MySpiceManager;
import com.zenvatra.lrafatodos.R;
import com.mobsandgeeks.saripaar.Validator;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

public class LigaRafaFragment extends Fragment {

    protected DBHelper helper;
    protected ProgressDialog pWait;
    protected FragmentManager fm;
    protected MainActivity act;
    protected Validator validator;

    protected MySpiceManager spiceManager = new MySpiceManager(Jackson2SpringAndroidSpiceService.class);
    protected SpiceManager spiceManagerORM = new SpiceManager(UncachedSpiceService.class);

    @Override
    public void onStop() {
        super.onStop();

        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.fm = getActivity().getSupportFragmentManager();
        this.validator = new Validator(this);
        // Throws ClassCastException if the host is not a MainActivity.
        act = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle(String title) {
        act.getSupportActionBar().setTitle(title);
    }

    public void showError(String message) {
        showError(null, message);
    }

    public void showError(String title, String message) {
        showError(title, message, null);
    }

    public void showError(String message, final DialogInterface.OnClickListener listener) {
        showError(null, message, listener);
    }

    /**
     * All showError overloads end here; a null title becomes the app name and a null message the
     * generic user error text.
     */
    public void showError(String title, String message, final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title == null) {
            title = getString(R.string.app_name);
        }

        if (message == null) {
            message = getString(R.string.final_user_error);
        }

        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.accept),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is cancelled before the optional listener gets the
                                // click.
                                dialog.cancel();
                                if (listener != null) {
                                    listener.onClick(dialog, which);
                                }
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hides every item by index but leaves it in the menu.
     */
    protected void hideMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    public void showWaiting(String msg) {
        showWaiting(msg, false);
    }

    public void showWaiting(String msg, boolean showDialogAtBottom) {

        // The first call builds the dialog; for a bottom placement it is anchored at the bottom
        // with a 5% vertical margin and no dimming behind it.
        if (pWait == null) {
            pWait = new ProgressDialog(getActivity());
            pWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (showDialogAtBottom) {
                pWait.getWindow().setGravity(Gravity.BOTTOM);
                pWait.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                pWait.getWindow().setGravity(Gravity.BOTTOM);
                pWait.getWindow().getAttributes().verticalMargin = 0.05f;
            }
        } else if (!pWait.isShowing() && showDialogAtBottom) {
            // A kept dialog that is not showing is replaced by a new bottom-anchored one when
            // bottom placement is asked for; otherwise the kept dialog is reused as it is.
            pWait = new ProgressDialog(getActivity());
            pWait.getWindow().setGravity(Gravity.BOTTOM);
        }

        if (msg == null) {
            msg = getString(R.string.waiting_generic);
        }

        // The user cannot cancel the wait; calling again while it shows only changes the message.
        pWait.setCancelable(false);
        pWait.setMessage(msg);

        pWait.show();
    }

    public void dismissWaiting() {
        // pWait is cleared only when it was showing, so the next showWaiting builds a fresh
        // dialog; a kept hidden one is reused.
        if (pWait != null && pWait.isShowing()) {
            pWait.dismiss();
            pWait = null;
        }
    }

}
