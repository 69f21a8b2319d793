/*
 * Acts as a routing screen with an empty view, driven by the integer "MoveTo" extra. 1 finishes at
 * once with no animation, 2 (also used when the extra is missing) opens SplashActivity, and 3
 * opens LoginActivity. Cases 2 and 3, and any other value, leave this activity open.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.tinalantrat.utils.MyLog;

public class UnderActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new View(this));

        int moveTo = getIntent().getIntExtra("MoveTo", 2);

        MyLog.d("MOVE TO : %d", moveTo);
        switch (moveTo) {
            case 1:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 2:
                startActivity(new Intent(this, SplashActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
