/*
 * Lets a logged-in user set the name and date printed on an album cover for the moodboard id given
 * through newIntent. Apply checks both fields and sends them with UpdateDateCoverTask. On success
 * it starts CompleteProductTask and shows MoodboardOrderCompleteDlg, whose success callback
 * updates the shared user state and restarts the gallery as a new task. The loading dialog opened
 * on apply is dismissed on empty input, on a failed update, or in that success callback.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.dialog.LoadingDialog;
import com.solrovia.tinalantrat.dialog.MoodboardOrderCompleteDlg;
import com.solrovia.tinalantrat.network.CompleteProductTask;
import com.solrovia.tinalantrat.network.UpdateDateCoverTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDateCoverActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "UpdateDateCoverActivity";
    private Button btnOK;


    private static final String EXTRA_MOODBOARD_ID = "moodboard_id";

    private EditText mEdNameOnCover;
    private EditText mEdDateOnCover;

    private long moodboardId;

    /**
     * Builds the launch intent with the id under EXTRA_MOODBOARD_ID; onCreate treats -1 as a
     * missing id.
     */
    public static Intent newIntent(Context context, long moodboardId) {
        Intent intent = new Intent(context, UpdateDateCoverActivity.class);
        intent.putExtra(EXTRA_MOODBOARD_ID, moodboardId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_date_cover);

        moodboardId = getIntent().getLongExtra(EXTRA_MOODBOARD_ID, -1);

        // A missing id, or a user who is not logged in, goes to startOver. initLayout runs only
        // when both checks pass, because it reads WZApplication.userInfo.
        if(moodboardId == -1) {
            startOver();
        } else if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
        } else {
            initLayout();
        }
    }

    public void initLayout(){
        btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setText(WZApplication.photographerInfo.txtApply);

        ((TextView)findViewById(R.id.tv_editNameOnCover)).setText(WZApplication.userInfo.txtEditNameOnCover);
        ((TextView)findViewById(R.id.tv_editDateOnCover)).setText(WZApplication.userInfo.txtEditDateOnCover);
        ((TextView)findViewById(R.id.tv_editTextForAlbumCover)).setText(WZApplication.userInfo.txtEditTextForAlbumCover);
        mEdNameOnCover = (EditText)findViewById(R.id.ed_editNameOnCover);
        // The fields start from the cover title and date already held in userInfo, so applying
        // without edits sends those values again.
        mEdNameOnCover.setText(WZApplication.userInfo.albumCoverTitle);

        mEdDateOnCover = (EditText)findViewById(R.id.ed_editDateOnCover);
        mEdDateOnCover.setText(WZApplication.userInfo.dateOnCover);
        btnOK.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                onApply();
                break;
        }
    }


    public void onApply(){
        final LoadingDialog loadingDialog = new LoadingDialog(UpdateDateCoverActivity.this);
        loadingDialog.show();
        String nameOnCover = mEdNameOnCover.getText().toString();
        String dateOnCover = mEdDateOnCover.getText().toString();
        // TextUtils.isEmpty is true for both null and zero length, so either field being empty
        // stops here. The loading dialog is closed before the toast so it does not stay on screen.
        if (TextUtils.isEmpty(nameOnCover) || TextUtils.isEmpty(dateOnCover)) {
            loadingDialog.dismiss();
            Toast.makeText(UpdateDateCoverActivity.this, "Fields must not be empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("albumCoverName", nameOnCover);
            params.put("albumCoverDate", dateOnCover);
        } catch (JSONException e) {
            Log.e(TAG, "saveShippingAddressAndPay: ", e );
            Toast.makeText(this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
        }

        UpdateDateCoverTask task = new UpdateDateCoverTask(this, params, false, new UpdateDateCoverTask.OnUpdateDateCoverListener() {
            @Override
            public void onResponse(boolean result) {
                if(result){
                    // Computed once and captured, so CompleteProductTask and the later
                    // setDoneGallery call use the same value.
                    final boolean isDone = !WZApplication.userInfo.hasFinishedSelection();
                    // Started without waiting for its result; the completion dialog is shown
                    // straight after.
                    new CompleteProductTask(getActivity(), isDone, moodboardId).execute();

                    new MoodboardOrderCompleteDlg(UpdateDateCoverActivity.this, new MoodboardOrderCompleteDlg.OnOrderCompleteListener() {
                        @Override
                        public void onSuccess() {
                            loadingDialog.dismiss();
                            WZApplication.userInfo.setDoneGallery(isDone);
                            WZApplication.userInfo.showTheme = 0;

                            Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
                            // CLEAR_TASK together with NEW_TASK makes the gallery the only
                            // activity in a new task, so back cannot return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                } else {
                    // A failed update keeps the user here with the typed values, so apply can be
                    // tried again.
                    loadingDialog.dismiss();
                    Toast.makeText(UpdateDateCoverActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        task.execute();
    }
}
