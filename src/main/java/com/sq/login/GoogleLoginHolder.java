package com.sq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.api.internal.zaar;
import com.google.android.gms.common.api.internal.zai;
import com.google.android.gms.common.api.internal.zak;
import com.google.android.gms.common.api.internal.zaq;
import com.google.android.gms.common.api.internal.zzb;
import com.google.android.gms.common.api.internal.zzc;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.zab;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: Google登录管理类
 */
public class GoogleLoginHolder implements GoogleApiClient.OnConnectionFailedListener {

    public final FragmentActivity activity;
    public final GoogleApiClient apiClient;
    public GoogleLoginListener listener;


    /**
     * Request code for the sign-in activity; onActivityResult rejects any other value.
     */
    private final static int RC_SIGN_IN = 0x65;

    public interface GoogleLoginListener {

        void onSuccess(String openId, String nickName, String token);

        void onFailure();

        void onCancel();
    }

    /**
     * Builds sign-in options that ask for an ID token for the web client id, then a
     * GoogleApiClient auto-managed by the activity lifecycle with this as its connection failure
     * listener.
     */
    public GoogleLoginHolder(FragmentActivity activity) {
        this.activity = activity;

        GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder(defaultOptions);
        signInBuilder.b();
        signInBuilder.a.add(GoogleSignInOptions.zaa);
        String serverClientId = HSingApplication.getStringRes(R.string.default_web_client_id);
        signInBuilder.d = true;
        Preconditions.f(serverClientId);
        String currentClientId = signInBuilder.e;
        // Only one server client id may be set; a different one already on the builder throws.
        Preconditions.b(currentClientId == null || currentClientId.equals(serverClientId), "two different server client ids provided");
        signInBuilder.e = serverClientId;
        signInBuilder.a.add(GoogleSignInOptions.zab);
        GoogleSignInOptions signInOptions = signInBuilder.a();

        // Client build with auto-management bound to the activity
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(activity);
        LifecycleActivity lifecycleActivity = new LifecycleActivity(activity);
        Preconditions.b(true, "clientId must be non-negative");
        // Client id 0; a negative id would skip lifecycle management below.
        clientBuilder.i = 0;
        clientBuilder.j = this;
        clientBuilder.h = lifecycleActivity;
        Api signInApi = Auth.a;
        Preconditions.j(signInApi, "Api must not be null");
        Preconditions.j(signInOptions, "Null options are not permitted for this Api");
        clientBuilder.g.put(signInApi, signInOptions);
        Api.BaseClientBuilder baseClientBuilder = signInApi.a;
        Preconditions.j(baseClientBuilder, "Base client builder must not be null");
        List impliedScopes = baseClientBuilder.a(signInOptions);
        clientBuilder.b.addAll(impliedScopes);
        clientBuilder.a.addAll(impliedScopes);
        // At least one API must be registered before the client is built.
        Preconditions.b(!clientBuilder.g.isEmpty(), "must call addApi() to add at least one API");
        SignInOptions defaultSignInOptions = SignInOptions.a;
        Map apiOptions = clientBuilder.g;
        Api<SignInOptions> signInClientApi = zab.e;
        // Uses sign-in client options when that API was added, else the defaults.
        SignInOptions clientSignInOptions = apiOptions.containsKey(signInClientApi) ? (SignInOptions) clientBuilder.g.get(signInClientApi) : defaultSignInOptions;
        Set<Scope> scopes = clientBuilder.a;
        Map apiSettings = clientBuilder.e;
        String clientPackage = clientBuilder.c;
        String clientClass = clientBuilder.d;
        ClientSettings settings = new ClientSettings(null, scopes, apiSettings, 0, null, clientPackage, clientClass, clientSignInOptions);
        Api exclusiveApi = null;
        Map settingsApis = settings.d;
        Map apiFlags = new ArrayMap<>();
        Map clients = new ArrayMap<>();
        ArrayList<zaq> callbacks = new ArrayList<>();
        // Creates one client per API and records whether ClientSettings carries settings for it.
        for (Api api : clientBuilder.g.keySet()) {
            Object options = clientBuilder.g.get(api);
            boolean hasSettings;
            if (settingsApis.get(api) != null) {
                hasSettings = true;
            } else {
                hasSettings = false;
            }
            apiFlags.put(api, hasSettings);
            zaq callback = new zaq(api, hasSettings);
            callbacks.add(callback);
            Api.AbstractClientBuilder apiClientBuilder = api.a;
            Objects.requireNonNull(apiClientBuilder, "null reference");
            Api.Client client = apiClientBuilder.b(clientBuilder.f, clientBuilder.k, settings, options, callback, callback);
            clients.put(api.b, client);
            // Only one exclusive API may be registered; a second throws.
            if (client.b()) {
                if (exclusiveApi != null) {
                    String apiName = api.c;
                    String otherApiName = exclusiveApi.c;
                    throw new IllegalStateException(apiName + " cannot be used with " + otherApiName);
                }
                exclusiveApi = api;
            }
        }
        if (exclusiveApi != null) {
            Preconditions.m(true,
                    "Must not set an account in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead",
                    exclusiveApi.c);
            // With an exclusive API, the builder scopes must equal the scopes implied by its
            // options.
            Preconditions.m(clientBuilder.a.equals(clientBuilder.b),
                    "Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.",
                    exclusiveApi.c);
        }
        int clientMode = zaar.o(clients.values(), true);
        Context context = clientBuilder.f;
        ReentrantLock lock = new ReentrantLock();
        Looper looper = clientBuilder.k;
        GoogleApiAvailability availability = clientBuilder.l;
        Api.AbstractClientBuilder signInClientBuilder = clientBuilder.m;
        ArrayList<GoogleApiClient.ConnectionCallbacks> connectionCallbacks = clientBuilder.n;
        ArrayList<GoogleApiClient.OnConnectionFailedListener> failedListeners = clientBuilder.o;
        int clientId = clientBuilder.i;
        zaar googleApiClient = new zaar(context, lock, looper, settings, availability, signInClientBuilder, apiFlags,
                connectionCallbacks, failedListeners, clients, clientId, clientMode, callbacks);
        Set<GoogleApiClient> allClients = GoogleApiClient.a;
        // Registered in the global client set under its lock.
        synchronized (allClients) {
            allClients.add(googleApiClient);
        }
        if (clientBuilder.i >= 0) {
            Object host = clientBuilder.h.a;
            LifecycleFragment fragment;
            if (host instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) host;
                // Reuses the headless lifecycle fragment cached for this activity, or looks it up
                // by tag, adding a new one if it is absent or being removed.
                WeakReference<zzc> reference = zzc.d.get(fragmentActivity);
                if (reference == null || (fragment = (zzc) reference.get()) == null) {
                    zzc supportFragment;
                    try {
                        supportFragment = (zzc) fragmentActivity.getSupportFragmentManager().c("SupportLifecycleFragmentImpl");
                        fragment = supportFragment;
                    } catch (ClassCastException e) {
                        throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                                e);
                    }
                    if (fragment == null || supportFragment.isRemoving()) {
                        supportFragment = new zzc();
                        fragment = supportFragment;
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().a();
                        // Added with no container id, so the fragment has no view and only tracks
                        // lifecycle.
                        transaction.i(0, supportFragment, "SupportLifecycleFragmentImpl", 1);
                        transaction.d();
                    }
                    zzc.d.put(fragmentActivity, new WeakReference<>(supportFragment));
                }
            } else {
                if (!(host instanceof Activity)) {
                    throw new IllegalArgumentException("Can't get fragment for unexpected activity.");
                }
                Activity hostActivity = (Activity) host;
                WeakReference<zzb> reference = zzb.d.get(hostActivity);
                if (reference == null || (fragment = (zzb) reference.get()) == null) {
                    zzb lifecycleFragment;
                    try {
                        lifecycleFragment = (zzb) hostActivity.getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
                        fragment = lifecycleFragment;
                    } catch (ClassCastException e) {
                        throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl",
                                e);
                    }
                    if (fragment == null || lifecycleFragment.isRemoving()) {
                        lifecycleFragment = new zzb();
                        fragment = lifecycleFragment;
                        // Commit allowing state loss so adding the fragment does not throw after
                        // the activity state is saved.
                        hostActivity.getFragmentManager().beginTransaction().add(lifecycleFragment, "LifecycleFragmentImpl")
                                .commitAllowingStateLoss();
                    }
                    zzb.d.put(hostActivity, new WeakReference<>(lifecycleFragment));
                }
            }
            zai autoManageHelper = fragment.j1("AutoManageHelper", zai.class);
            if (autoManageHelper == null) {
                autoManageHelper = new zai(fragment);
            }
            int managedClientId = clientBuilder.i;
            GoogleApiClient.OnConnectionFailedListener failedListener = clientBuilder.j;
            Preconditions.j(googleApiClient, "GoogleApiClient instance cannot be null");
            // One activity may manage only one client per id; a second registration with id 0
            // throws.
            Preconditions.l(autoManageHelper.f.indexOfKey(managedClientId) < 0,
                    new StringBuilder(54).append("Already managing a GoogleApiClient with id ").append(managedClientId).toString());
            zak pendingFailure = autoManageHelper.c.get();
            boolean started = autoManageHelper.b;
            String failureText = String.valueOf(pendingFailure);
            int capacity = failureText.length() + 49;
            Log.d("AutoManageHelper",
                    new StringBuilder(capacity).append("starting AutoManage for client ").append(managedClientId).append(" ").append(started)
                    .append(" ").append(failureText).toString());
            zai.zaa managedClient = autoManageHelper.new zaa(managedClientId, googleApiClient, failedListener);
            googleApiClient.c_3.b(managedClient);
            autoManageHelper.f.put(managedClientId, managedClient);
            // Connects now only if the helper is already started and has no pending failure;
            // otherwise connecting waits for the lifecycle.
            if (autoManageHelper.b && pendingFailure == null) {
                String clientText = String.valueOf(googleApiClient);
                int clientTextCapacity = clientText.length() + 11;
                Log.d("AutoManageHelper", new StringBuilder(clientTextCapacity).append("connecting ").append(clientText).toString());
                googleApiClient.c();
            }
        }
        this.apiClient = googleApiClient;
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Any other request code throws, so callers must route only this code here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.c.b(data);
            handleSignInResult(result);
        } else {
            throw new IllegalArgumentException("GoogleLoginHolder requestCode is wrong.");
        }
    }

    public final void handleSignInResult(GoogleSignInResult result) {
        // A null result reports a debug event and is treated as a cancel, not a failure.
        if (result == null) {
            notifyCancelled();
            JSONObject map = new JSONObject();
            try {
                map.put("login_type", 7);
                map.put("login_fail", "google login  GoogleSignInResult null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportUtil.h(Constants.reportSingleUrl, "miyou", "app_debug", map.toString());
            return;
        }

        // An account present means success; its id, display name and ID token go to the listener.
        if (result.b != null) {
            GoogleSignInAccount account = result.b;
            String nickName = account.getDisplayName();
            String openId = account.getId();
            String token = account.getIdToken();
            if (listener != null) {
                listener.onSuccess(openId, nickName, token);
            }

        } else {
            JSONObject map = new JSONObject();
            try {
                map.put("login_type", 7);
                map.put("login_fail", "google login result=" + result.a.getStatusMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportUtil.h(Constants.reportSingleUrl, "miyou", "app_debug", map.toString());


            if (listener != null) {
                listener.onFailure();
            }
            // After a failure the listener also receives onCancel, so both callbacks fire.
            notifyCancelled();
        }
    }

    @Override
    public void D(@NonNull ConnectionResult connectionResult) {
        JSONObject map = new JSONObject();
        try {
            map.put("login_type", 7);
            map.put("resCode", "400");
            map.put("login_fail", "google login  onConnectionFailed " + connectionResult.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtil.g("user_login", map.toString());
    }

    public final void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
