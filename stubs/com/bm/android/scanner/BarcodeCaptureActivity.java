// Stand-in for the camera barcode scanner (the vendored Google Vision capture screen is not in the repo and needs a camera):
// the user types the code by hand; it is returned like the scanner does, status 0 (SUCCESS) with the extra "Barcode".
package com.bm.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class BarcodeCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText codeInput = new EditText(this);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(codeInput);

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("Barcode", codeInput.getText().toString());
            setResult(0, data);
            finish();
        });
        layout.addView(okButton);

        setContentView(layout);
    }
}
