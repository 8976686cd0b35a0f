package com.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;

/**
 * QR code sign-in page opened from the choice of login: shows this device's user ID for the
 * account site; Back returns to the home screen with no result.
 */
public class PayLoginQRCodeActPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_qrcode_page);
        ((TextView) findViewById(R.id.pay_login_qr_usr_v))
                .setText(getString(R.string.usr_id_fmt, UsrInfo.Ins().getUsrID()));
        findViewById(R.id.pay_login_qr_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
