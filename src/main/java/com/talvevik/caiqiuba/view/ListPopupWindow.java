/*
 * Shows a wrap-sized popup that lists strings through the app's own ListAdapter class and reports
 * the tapped row's index to a listener before dismissing. The window's background is the fully
 * transparent ColorDrawable, so only the list's own drawing is visible.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvevik.caiqiuba.R;

import java.util.List;

public class ListPopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private ListView listView;
	private setDatePopupWindowListener setDatePopupWindowListener;
	private List<String> strList;
	/**
	 * Declared with Android's ListAdapter interface; the instance comes from the app class of the
	 * same simple name, which is why the full package is written out.
	 */
	private ListAdapter adapter;
	public void setDatePopupWindowListener(
			setDatePopupWindowListener setDatePopupWindowListener) {
		this.setDatePopupWindowListener = setDatePopupWindowListener;
	}

	public ListPopupWindow(Activity  context,List<String> strList) { 
        super(context);  
        
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_list, null);  
        listView=(ListView)mMenuView.findViewById(R.id.listview);
        
        this.strList=strList;
        adapter=new com.talvevik.caiqiuba.adapter.ListAdapter(context, strList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// postion is the row index in strList order. It is reported before dismiss, and
				// the listener must already be set.
				setDatePopupWindowListener.onClick(postion);
				ListPopupWindow.this.dismiss(); 
			}
		});

        this.setContentView(mMenuView);  
        this.setWidth(LayoutParams.WRAP_CONTENT);  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //实例化一个ColorDrawable颜色为透明   
        ColorDrawable dw = new ColorDrawable(0x000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw); 
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		}
	}
	/**
	 * Receives the index of the row that was tapped.
	 */
	public interface setDatePopupWindowListener {  
        
        public void onClick(int postion);  
      
    } 
}
