/*
 * Starts a phone-number login screen from the Account Kit library and turns its result into one
 * listener call. launchLoginWithPhone fills a configuration builder before starting
 * AccountKitActivity for a result with request code 99. The country short codes kept by
 * CountryManager become the SMS whitelist, the first of them becomes the default country, and a
 * phone number can be prefilled. The calling activity must pass its onActivityResult arguments to
 * handleLoginResult, which checks that same code and reads the login result. On success it asks
 * AccountKit for the current account, so it can report the token and the phone number to the
 * listener.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class AccountKitUtil {
    /**
     * Same flow with no number prefilled: both null values fail the isEmpty checks below.
     */
    public static void launchLogin(Activity activity){
        launchLoginWithPhone(activity, null, null);
    }

    /**
     * The intent and builder are final because the asynchronous callback below finishes filling
     * them after this method has returned.
     */
    public static void launchLoginWithPhone(final Activity activity, final String phoneNumber, final String countryCode){
        final Intent intent = new Intent(activity, AccountKitActivity.class);
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);

        // An empty list means the countries are not known yet; a non-empty one lets the login
        // start at once.
        ArrayList<String> shortCodes = CountryManager.getInstance().getShortCodeList();
        if(shortCodes.isEmpty())
        {
            //no local country list yet: show a progress dialog and load it before launching
            CountryManager.getInstance().addPendingCallback(new CountryManager.ICountryCallback() {
                @Override
                public void onRemoteLoaded(boolean success, ArrayList<Country> countries, int errCode) {
                    // The dialog is dismissed on every remote answer, but the login screen opens
                    // only when success is true; a failed load leaves the user on the current
                    // screen.
                    RcProgressDialog.dismiss();
                    if(success)
                    {
                        if (countries != null){
                            // Copies each country's shortCode in list order, so the first country
                            // loaded becomes the default country shown to the user.
                            String[] whiteList = new String[countries.size()];
                            for (int index = 0; index < countries.size(); index++) {
                                whiteList[index] = countries.get(index).shortCode;
                            }
                            configurationBuilder.setSMSWhitelist(whiteList);
                            configurationBuilder.setDefaultCountryCode(whiteList[0]);

                            // The number is prefilled only when both the number and the country
                            // code are non-empty; one without the other is dropped.
                            if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)){
                                configurationBuilder.setInitialPhoneNumber(new PhoneNumber(phoneNumber, countryCode));
                            }
                        }

                        configurationBuilder.setTitleType(AccountKitActivity.TitleType.APP_NAME);
                        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
                        // Request code 99 must match the check in handleLoginResult, or the result
                        // will be ignored there.
                        activity.startActivityForResult(intent, 99);
                    }
                }

                // Only the remote load launches the login; a local load is not acted on here.
                @Override
                public void onLocalLoaded(boolean success, ArrayList<Country> countries, int errCode) {
                }
            });
            // The dialog is shown before the request is sent, so the dismiss in onRemoteLoaded
            // always comes after it.
            RcProgressDialog.show(activity);
            CountryManager.getInstance().requestCountryList(1);
        }
        else {
            // toArray fills the presized array in list order, so index 0 holds the first cached
            // short code.
            String[] whiteList = new String[shortCodes.size()];
            shortCodes.toArray(whiteList);
            configurationBuilder.setSMSWhitelist(whiteList);
            configurationBuilder.setDefaultCountryCode(whiteList[0]);

            if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)){
                configurationBuilder.setInitialPhoneNumber(new PhoneNumber(phoneNumber, countryCode));
            }
            configurationBuilder.setTitleType(AccountKitActivity.TitleType.APP_NAME);
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
            activity.startActivityForResult(intent, 99);
        }
    }

    /**
     * Receives the login outcome: an error message alone on failure, or the token with the phone
     * number and its country code on success.
     */
    public interface OnAccountKitCallbackListener {
        public void onLoginResult(String accountToken, String errorMessage, String phoneNumber, String countryCode);
    }

    /**
     * Call from onActivityResult. Results with another request code or with no data are ignored,
     * as are cancelled logins, which lead to no listener call.
     */
    public static void handleLoginResult(int requestCode, int resultCode, Intent data, final OnAccountKitCallbackListener listener){
        if (requestCode == 99 && data != null){
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            // An error is reported as the message of its error type, with every other argument
            // null.
            if (loginResult.getError() != null){
                listener.onLoginResult(null, loginResult.getError().getErrorType().getMessage(), null, null);
            }
            else if (loginResult.wasCancelled()){
            }
            else{
                if (loginResult.getAccessToken() != null){
                    final String accountToken = "Success:" + loginResult.getAccessToken().getAccountId();
                    final String token = loginResult.getAccessToken().getToken();
                    // The phone number is not taken from the login result, so it is fetched with a
                    // second asynchronous call; the listener is called only when that call
                    // succeeds.
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(final Account account) {
                            handleAccount(account);
                        }
                        public void handleAccount(final Account account){
                            PhoneNumber phoneNumber = account.getPhoneNumber();
                            // Passes the access token string, not the account id, as the first
                            // argument.
                            listener.onLoginResult(token, null, phoneNumber.getPhoneNumber(), phoneNumber.getCountryCode());
                        }
                        @Override
                        public void onError(final AccountKitError error) {
                            // A failed account lookup is only logged; the listener hears nothing
                            // for this login.
                            Log.w("debugg", error.toString());
                        }
                    });
                }
                else {
                    final String authorizationCode = String.format(
                            Locale.US, "Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }
            }
        }
    }
}
