/*
 * Shows a bottom-sheet dialog with three linked wheels for choosing a province, a city and a
 * district from DistrictManager. onCreateView inflates the layout, wires the confirm and close
 * buttons, and styles the three wheels. It then attaches their change listeners, fills the wheels
 * through updateWheels and plays the enter animation. updateWheels rebuilds every adapter from
 * provinceIndex, cityIndex and districtIndex, so those three indices decide what each wheel lists.
 * The host activity must implement AddressChangeListener, which onAttach checks.
 */
package cn.ralravex.shopping.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.cart.DistrictManager;
import cn.ralravex.shopping.model.District;
import cn.ralravex.shopping.widget.wheel.OnWheelChangedListener;
import cn.ralravex.shopping.widget.wheel.WheelView;
import cn.ralravex.shopping.widget.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends DialogFragment {

	     protected LinearLayout rootView;
	     protected LinearLayout buttonContainer;

		 /**
		  * Host activity, cast in onAttach. It is package-private, like the selection fields
		  * below, so other classes in this package can reach it, including the listener objects
		  * that receive this dialog.
		  */
		 AddressChangeListener listener;

		 private View.OnClickListener closeClickListener;

		 private View buttonLayer;

		 private WheelView provinceWheel;
		private WheelView cityWheel;
		private WheelView districtWheel;
		/**
		 * The districts picked at each level, recomputed by updateWheels from the indices.
		 * district is null when the chosen city has no district at districtIndex.
		 */
		District province;
		District city;
		District district;
		private DistrictManager repository;

		/**
		 * Zero-based positions into three lists: the province list, the city list of the chosen
		 * province and the district list of the chosen city. updateWheels uses each one both to
		 * look up the entry and to mark the highlighted row.
		 */
		int provinceIndex;

		int cityIndex;

		int districtIndex;

		/**
		 * Each wheel's change listener is built with a reference to this dialog and is attached in
		 * setupWheels.
		 */
		private OnWheelChangedListener provinceListener = new ProvinceWheelListener(this);

		private OnWheelChangedListener cityListener = new CityWheelListener(this);

		private OnWheelChangedListener districtListener = new DistrictWheelListener(this);

		/**
		 * Looks up the province first, then its cities, then that city's districts, each keyed by
		 * the id picked at the level above, so changing provinceIndex changes which lists
		 * cityIndex and districtIndex point into. All three wheels get fresh adapters with the
		 * current index as the highlighted row. Example: districtIndex 2 on a city with two
		 * districts gives 2 > 2 false, so district becomes null while the wheel still lists both.
		 */
		protected void updateWheels() {
			List<District> provinceList = repository.getProvinces();
			// provinceIndex and cityIndex must be within their lists; unlike the district lookup,
			// these two gets have no bounds check.
			province = provinceList.get(provinceIndex);
			List<District> cityList = repository
					.getDistrictsByLevel(province.getId());
			city = cityList.get(cityIndex);
			List<District> districtList = repository.getDistrictsByLevel(city
					.getId());
			if (districtList != null && districtList.size() > districtIndex)
				district = districtList.get(districtIndex);
			else {
				district = null;
			}
			provinceWheel.setViewAdapter(new AddressWheelAdapter(this.getActivity(),provinceList,provinceIndex));
			cityWheel.setViewAdapter(new AddressWheelAdapter(this.getActivity(),cityList,cityIndex));
			cityWheel.setCurrentItem(cityIndex);
			districtWheel.setViewAdapter(new AddressWheelAdapter(this.getActivity(),districtList,districtIndex));
			districtWheel.setCurrentItem(districtIndex);
		}

	     @Override
	     public void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         // The translucent, title-less theme leaves the dimmed background and the bottom panel
	         // to the inflated layout.
	         setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	     }

	 	/**
	 	 * Sets the container's left and right margins to 3% of the screen width; on a 1080-pixel
	 	 * screen that is (int)(1080 * 0.03) = 32 pixels each side. The cast requires the
	 	 * container's parent to be a LinearLayout.
	 	 */
	 	private void applyHorizontalMargins(LinearLayout container) {
			float percentage = 0.03f;
			int screenWidth = DisplayUtil.getScreenWidth(this.getActivity());
			int margin = (int) (screenWidth * percentage);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container
					.getLayoutParams();
			lp.setMargins(margin, 0, margin, 0);
			container.setLayoutParams(lp);
			container.requestLayout();
		}

		private View initViews(LayoutInflater inflater, ViewGroup container) {


	       // The repository must be set before setupWheels, which ends in updateWheels reading
	       // from it.
	       repository = DistrictManager.getInstance(this
					.getActivity());
			rootView = (LinearLayout) inflater.inflate(R.layout.fragment_adress_dialog, container, false);
			buttonContainer = (LinearLayout) rootView.findViewById(R.id.btn_container);
			buttonLayer = rootView.findViewById(R.id.fl_btn_container);
			this.applyHorizontalMargins(buttonContainer);
			View blank = rootView.findViewById(R.id.blank);
			View close = rootView.findViewById(R.id.down_close);
			 View mConfirmBtn = rootView.findViewById(R.id.tv_confirm);
			// Confirm and close get listener objects built with this dialog; the close listener is
			// also kept in a field.
			mConfirmBtn.setOnClickListener(new ConfirmClickListener(this));
			closeClickListener = new DismissClickListener(this);
			close.setOnClickListener(closeClickListener);
			 // All three wheels must be assigned before setupWheels, which styles and fills them.
			 cityWheel = (WheelView) rootView.findViewById(R.id.city);
			 provinceWheel = (WheelView) rootView.findViewById(R.id.province);
			districtWheel = (WheelView) rootView.findViewById(R.id.district);

			setupWheels();
			return rootView;
		}

		private void setupWheels() {


			cityWheel.setWheelForeground(R.drawable.wheel_val_holo);
			provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);
			districtWheel.setWheelForeground(R.drawable.wheel_val_holo);
			cityWheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);
			provinceWheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);
			districtWheel.setShadowColor(0xffffff, 0xffffff, 0xffffff);

			provinceWheel.setWheelBackground(R.drawable.shape_white_rectangle);
			cityWheel.setWheelBackground(R.drawable.shape_white_rectangle);
			districtWheel.setWheelBackground(R.drawable.shape_white_rectangle);


			provinceWheel.setVisibleItems(3);
			cityWheel.setVisibleItems(3);
			districtWheel.setVisibleItems(3);

			//滚动监听
			cityWheel.addChangingListener(cityListener);
			provinceWheel.addChangingListener(provinceListener);
			districtWheel.addChangingListener(districtListener);

			// The first fill uses the indices as they stand, which are zero for a new dialog.
			updateWheels();
		}

	     @Override
	     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	         // initViews sets rootView and buttonLayer, and startEnterAnimation uses both, so this
	         // call must come first.
	         initViews(inflater, container);
			 startEnterAnimation();

	         return rootView;
	     }

		/**
		 * Wheel adapter over a copy of one district list. getItemView stores the index being built
		 * in currentIndex before delegating to the base class. configureTextView compares it with
		 * selectedIndex to colour that row black and every other row light grey.
		 */
		private class AddressWheelAdapter extends AbstractWheelAdapter {
			int selectedIndex;
			List<District> districts = new ArrayList<District>();
			int currentIndex;
			public AddressWheelAdapter(Context context, List<District> districts,int selectedIndex) {
				super(context);
				this.selectedIndex = selectedIndex;
				setTextSize(16);
				this.districts.clear();
				this.districts.addAll(districts);
			}

			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				if (currentIndex == selectedIndex) {
					view.setTextColor(Color.BLACK);
				} else {
					view.setTextColor(0xFFD9D9D9);
				}
				// Four density-independent pixels of padding above and below; at density 2.0 that
				// is 8 pixels.
				view.setPadding(0, (int) (DisplayUtil.getDensity(AddressPickerDialog.this.getActivity()) * 4), 0, (int) (DisplayUtil.getDensity(AddressPickerDialog.this.getActivity()) * 4));
				view.setTypeface(Typeface.SANS_SERIF);
			}

			@Override
			public View getItemView(int index, View cachedView, ViewGroup parent) {
				currentIndex = index;
				return super.getItemView(index, cachedView, parent);
			}

			@Override
			public int getItemsCount() {
				return districts.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				// An out-of-range index or a null entry yields null text instead of throwing.
				if (index < 0 || index >= districts.size()) {
					return null;
				}
				District d = districts.get(index);
				if (d != null) {
					return d.getName();
				}
				return null;
			}

		}

			 	/**
			 	 * Implemented by the host activity; onAttach enforces this.
			 	 */
			 	public interface AddressChangeListener{
			 		/**
			 		 * 选中新地址
			 		 * @param province 省
			 		 * @param city 市
			 		 * @param district 县区
			 		 */
			 		public void onAddressChanged(District province,District city,District district);
			 	}

		/*
		 * 进场动画
		 */
			private void startEnterAnimation(){
				  // The root fades in over the dialog background colour while the button panel
				  // slides up from the bottom.
				  Animation anim = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_in);
				  rootView.setBackgroundResource(R.color.share_dialog_background);
				  rootView.startAnimation(anim);
				  anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_from_bottom);
				  buttonLayer.startAnimation(anim);

			}

		/*
		 * 出场动画
		 *
		 */

			final void startExitAnimation(){

				// 退出
				Animation a = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out);
				rootView.startAnimation(a);

				a = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_to_bottom);
				// 退出完成后清除视图
				a.setAnimationListener(new DismissAnimationListener(this));
				// The listener built with this dialog is set only on the slide-out animation, so
				// it can run only when buttonLayer exists, is visible and starts that animation.
				if (buttonLayer != null && buttonLayer.getVisibility() == View.VISIBLE) {
					buttonLayer.startAnimation(a);
				}
			}


			@Override
		    public Dialog onCreateDialog(Bundle savedInstanceState) {
		        Dialog dialog = super.onCreateDialog(savedInstanceState);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		        return dialog;
		    }

			@Override
			public void onAttach(Activity activity) {
				super.onAttach(activity);
				// A host that lacks the interface fails at attach time, with a message naming the
				// activity, rather than at the first callback.
				try {
					listener = (AddressChangeListener) activity;
				} catch (ClassCastException e) {
					throw new ClassCastException(activity.toString()
							+ " must implement AddressChangeListener");
				}
			}

	 }
