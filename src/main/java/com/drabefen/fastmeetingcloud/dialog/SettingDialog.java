/*
 * Places a radio group of receive rules inside the standard dialog, preselects the stored rule,
 * and stores the checked one when OK is pressed.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;

/**
 * The receive rules on a mobile network.
 */
public class SettingDialog extends StandardDialog {
    /**
     * The array index is the stored receive type: 0, 1 or 2 maps to these buttons, so
     * getReceiveType has to stay in that range.
     */
    private static final int[] TYPES = {R.id.rb_never_video, R.id.rb_audio_only, R.id.rb_video};

    public SettingDialog(Activity activity, boolean portrait) {
        super(activity);
        setTexts(activity.getString(R.string.receive_rules), null, null, activity.getString(R.string.ok));
        RadioGroup rules = (RadioGroup) getLayoutInflater().inflate(R.layout.view_receive_rules, null);
        ((android.view.ViewGroup) contentEdit.getParent()).addView(rules, 2);
        rules.check(TYPES[ReceiveDataRules.getReceiveType()]);
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                // Finds the index of the checked id; audio-only checked gives setReceiveType(1).
                // With nothing checked no index matches and the stored rule stays.
                for (int type = 0; type < TYPES.length; type++) {
                    if (TYPES[type] == rules.getCheckedRadioButtonId()) {
                        ReceiveDataRules.setReceiveType(type);
                    }
                }
                dismiss();
            }
        });
    }
}
