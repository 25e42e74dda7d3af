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
        if (main.searchInput.getText().toString().equals(""))
        {
            main.searchContainer.setVisibility(View.GONE);
        }
        else
        {
            main.searchInput.setText("");
        }
    }
}
