/*
 * Handles the clear button of Main's address field: a non-empty field is emptied, and a tap on an
 * already empty field switches Main back to browsing.
 */
package com.weldedex.app.activity;

import android.view.View;

class MainClearSearchListener implements View.OnClickListener {
    private final Main main;
    MainClearSearchListener(Main main){
        this.main=main;
    }
    @Override
    public void onClick(View view)
    {
        if (main.addressEditText.getText().toString().equals(""))
        {
            main.setBrowsing(true);
        }
        else
        {
            main.addressEditText.setText("");
        }
    }
}
