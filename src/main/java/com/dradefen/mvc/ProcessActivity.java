package com.dradefen.mvc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.classes.FingerPrintDTO;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.core.ErrorConstant;

/**
 * Captures the finger on the sensor that BaseActivity opened. comeFrom "registration" stores the
 * template for memberID; comeFrom "login" matches it against the stored templates and returns the
 * matched member's id as user_id ("" when no member matches).
 */
public class ProcessActivity extends BaseActivity {

    Member member = new Member();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        // BaseActivity finishes when the sensor could not be opened.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_designation)).setText(intent.getStringExtra("designation"));

        StringBuilder template = new StringBuilder();
        int ret = morphoDevice.capture(template);
        if (ret != 0) {
            alert(ErrorConstant.convertToInternationalMessage(ret, morphoDevice.getInternalError()));
        } else if ("registration".equals(intent.getStringExtra("comeFrom"))) {
            int count = member.updateFingerPrint(new FingerPrintDTO(intent.getStringExtra("memberID"), template.toString()));
            Toast.makeText(mActivity, count > 0 ? "Finger print registered successfully." : "Finger print not saved.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            String userId = "";
            for (FingerPrintDTO fingerPrintDTO : member.getAllFPTemplates()) {
                if (morphoDevice.verifyMatch(template.toString(), fingerPrintDTO.getTemplate()) == 0) {
                    userId = fingerPrintDTO.getId();
                    break;
                }
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("user_id", userId));
            finish();
        }
    }
}
