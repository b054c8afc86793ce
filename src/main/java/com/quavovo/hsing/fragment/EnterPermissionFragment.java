/*
 * Lets the user choose how a room is entered: open to anyone, or by a four-digit password. The
 * starting choice and password come from the arguments and set the selected icon and label in
 * initViews. Picking anyone closes the screen at once. Picking password generates a random code
 * and shows it in a non-cancelable dialog, closing only after it is confirmed.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class EnterPermissionFragment extends Fragment implements View.OnClickListener {
	private View anyoneLayout;
	private ImageView anyoneIcon;
	private View passwordLayout;
	private ImageView passwordIcon;
	private TextView passwordTv;
	/**
	 * 1 means anyone and 2 means password; it stays 1 when no argument is given.
	 */
	private int permissionType = 1;
	private String password = "";
	/**
	 * Records the option last picked by a click, 1 or 2.
	 */
	private int selectedPermission;

	/**
	 * Copies the values into fields for initViews to use. Missing keys fall back to anyone and an
	 * empty password, and a null bundle leaves the defaults unchanged.
	 */
	@Override
	public void setArguments(Bundle args) {
		if (args != null) {
			permissionType = args.getInt("extra_permi_type", 1);
			password = args.getString("extra_password", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enter_permission, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	private void initViews() {
		anyoneLayout = getView().findViewById(R.id.anyone_layout);
		passwordLayout = getView().findViewById(R.id.password_layout);
		anyoneLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);

		((TextView) anyoneLayout.findViewById(R.id.permission_tv))
				.setText(HSingApplication.getStringRes(R.string.anyone));
		anyoneIcon = (ImageView) anyoneLayout.findViewById(R.id.permission_iv);
		passwordTv = (TextView) passwordLayout.findViewById(R.id.permission_tv);
		passwordTv.setText(HSingApplication.getStringRes(R.string.enter_by_passward));
		passwordIcon = (ImageView) passwordLayout.findViewById(R.id.permission_iv);

		// Any other type leaves both icons unselected and the plain password label in place.
		if (permissionType == 1) {
			anyoneIcon.setSelected(true);
		} else if (permissionType == 2) {
			passwordTv.setText(
					String.format(Locale.US, HSingApplication.getStringRes(R.string.enter_by_passward_s), password));
			passwordIcon.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anyone_layout:
			// Clicking the option that is already selected does nothing.
			if (!anyoneIcon.isSelected()) {
				passwordTv.setText(HSingApplication.getStringRes(R.string.enter_by_passward));
				passwordIcon.setSelected(false);
				anyoneIcon.setSelected(true);
				selectedPermission = 1;

				getActivity().onBackPressed();// 都不需要密码的话，操作判断完成后back
			}
			break;
		case R.id.password_layout:
			if (!passwordIcon.isSelected()) {
				anyoneIcon.setSelected(false);
				passwordIcon.setSelected(true);
				selectedPermission = 2;

				// Appends four digits, each 0 to 9, so codes run from 0000 to 9999 and keep
				// leading zeros; for example, digits 0, 4, 7, 1 give "0471".
				Random random = new SecureRandom();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < 4; i++) {
					sb.append(random.nextInt(10));
				}
				showPasswordDialog(sb.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The password is stored in the field and shown in the label only after confirm. The dialog is
	 * non-cancelable with a single button, so confirming is the only way to close it.
	 */
	private void showPasswordDialog(final String pwd) {
		RcConfirmDialog confirmDialog = new RcConfirmDialog(getActivity());
		confirmDialog.setMessageGravity(Gravity.CENTER);
		confirmDialog.setMessage(String.format(Locale.US, HSingApplication.getStringRes(R.string.create_kroom_pwd_tip_s), pwd));
		confirmDialog.singleButton = true;
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.confirm), new GTDialogInterface.OnClickListener() {
			@Override
			public void onClick(RcDialog dialog, int whichButton) {
				dialog.cancel();
				password = pwd;
				passwordTv.setText(
						String.format(Locale.US, HSingApplication.getStringRes(R.string.enter_by_passward_s), password));

				getActivity().onBackPressed();// 确认后返回
			}
		});
		confirmDialog.show();
	}
}
