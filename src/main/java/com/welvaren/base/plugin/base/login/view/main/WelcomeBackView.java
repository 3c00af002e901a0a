/*
 * Holds the welcome-back view and forwards show and listener calls to it. The concrete
 * WelBackViewBase is chosen once, at construction. A class returned by the inherited findViewClass
 * is built through its public (Context) constructor. If no class is found or construction throws,
 * the default factory's view is used instead, and initView then runs once on whichever view was
 * built. Every forwarding method does nothing when the view is null.
 */
package com.welvaren.base.plugin.base.login.view.main;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewClickListener;
import com.welvaren.base.plugin.base.login.view.CustomConfigRegistry;
import com.welvaren.base.plugin.base.login.view.base.BaseViewWrapper;
import com.welvaren.base.plugin.base.login.view.base.DefaultViewFactory;
import com.welvaren.base.plugin.base.login.view.main.base.WelBackViewBase;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class WelcomeBackView extends BaseViewWrapper{
	
	private final WelBackViewBase view;
	
	public WelcomeBackView(Context context){
		view = createView(context);
		if(null!=view){
			view.initView(context);
		}
	}
	
	public WelBackViewBase getView(){
		return view;
	}
	
	public void showTempWelcomeBack(){
		if(null!=view){
			view.showTempWelBackView();
		}
	}
	
	public void showTempBindWelcomeBack(){
		if(null!=view){
			view.showTempBindWelBackView();
		}
	}
	
	public void showNormalWelcomeBack(){
		if(null!=view){
			view.showNormalWelBackView();
		}
	}
	
	public void setViewListener(OnViewClickListener listener){
		if(null!=view){
			view.setOnViewListener(listener);
		}
	}
	
	
	@Override
	protected List<String> getTagList() {
		// Returns the registry's welcome-back tag list to the base wrapper.
		return CustomConfigRegistry.welBackViewTags;
	}
	
	private WelBackViewBase createView(Context context){
		Class clz = findViewClass();
		if(null!=clz){
			try {
				Constructor con = clz.getConstructor(Context.class);
				return (WelBackViewBase) con.newInstance(context);
			} catch (Exception e) {
				Ut.logBaseException(e);
			}
		}
		return DefaultViewFactory.getInstance().createWelBackView(context);
	}
}
