/*
 * Abstract view whose subclasses call initView to inflate their layout into themselves and then
 * run their setup hooks in a fixed order.
 */
package melreRen.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.event.base.ScaleAdapter;

public abstract class MBkUIView extends MBkView
{
	protected LayoutInflater inflater;
	
	public MBkUIView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MBkUIView(Context context)
	{
		super(context);
	}
	
	protected abstract int getLayoutResourceId();
	
	protected abstract void onInflated(LayoutInflater inflater);
	
	protected abstract void setTextSizeAndLayoutParams(ScaleAdapter helper);
	
	protected abstract void initEvents();
	
	protected abstract void initData();
	
	protected final void initView()
	{
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(getLayoutResourceId(), this);
		onInflated(inflater);
		
		// In edit mode it stops after onInflated, before the Activity cast and the scaling, event
		// and data hooks.
		if(isInEditMode())
		{
			return;
		}
		
		// The cast requires the view's context to be an Activity.
		setTextSizeAndLayoutParams(ScaleAdapter.getInstance((Activity)getContext()));
		initEvents();//設定各項需要監聽的事件
		initData();//初始化 Model資料
	}
}
