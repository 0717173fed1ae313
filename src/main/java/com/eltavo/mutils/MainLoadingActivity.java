/*
 * initConfigApp loads the client config on a background thread, then returns to the UI thread
 * either to apply it or to show a retry dialog. Applying it stores the config in AdsManager and
 * calls the subclass hooks in a set order: onClientConfigLoaded, onNewNotices when flagged,
 * onHasAds unless premium, and onUpdateAlert when the server names a newer version.
 * showPurchaseDialog sells the premium product through Store and recreates the screen after a
 * purchase.
 */
package com.eltavo.mutils;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.eltavo.stubs.Store;

/** The launcher screen's base: loads the client config from the maker's server and sells the Pro Version. */
public abstract class MainLoadingActivity extends DownloadYtActivity {
    protected abstract void onHasAds();

    protected abstract void onClientConfigLoaded();

    protected abstract void onUpdateAlert(boolean force);

    protected abstract void onNewNotices();

    protected abstract void onFakeClientConfig(ClientConfig clientConfig);

    /** Loads the client config off the main thread; when it fails the user may try again. */
    protected void initConfigApp() {
        new Thread(() -> {
            try {
                ClientConfig config = ApiManager.getSharedInstance().getClientConfig(this);
                runOnUiThread(() -> onConfigLoaded(config));
            } catch (Exception e) {
                // The dialog cannot be cancelled, so the user either retries, which starts a new
                // thread, or stays on it.
                runOnUiThread(this::showConnectionError);
            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    private void onConfigLoaded(ClientConfig config) {
        // A local purchase overrides the server's is_premium before the config is stored, so
        // onHasAds is skipped.
        if (Utils.isPurchasedPremiumVersion(this)) {
            config.is_premium = 1;
        }
        AdsManager.getInstance().setClient(config);
        onClientConfigLoaded();
        if (config.new_noti) {
            onNewNotices();
        }
        if (config.is_premium != 1) {
            onHasAds();
        }
        try {
            // With new_version 12 and an installed versionCode of 10, the alert shows. An equal or
            // lower value, including the default 0, shows none.
            if (config.new_version > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                onUpdateAlert(config.force_update);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // this package is always installed
        }
    }

    private void showConnectionError() {
        new AlertDialog.Builder(this)
                .setTitle(R$string.title_error_connection)
                .setMessage(R$string.message_error_connection)
                .setPositiveButton(R$string.try_again, (dialog, which) -> initConfigApp())
                .setCancelable(false)
                .show();
    }

    /** The Pro Version's dialog: buying goes to the store, which confirms or refuses it. */
    public void showPurchaseDialog(boolean cancelable) {
        View view = getLayoutInflater().inflate(R$layout.popup_premium, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R$string.title_premium_dialog)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        view.findViewById(R$id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R$id.btn_premium).setOnClickListener(v -> {
            dialog.dismiss();
            if (Store.buy(this, Utils.PREMIUM_PRODUCT)) {
                Toast.makeText(this, R$string.message_you_purchased_this_package, Toast.LENGTH_SHORT).show();
                // Recreating reruns onCreate, so the screen is rebuilt from scratch after a
                // purchase.
                recreate();
            } else {
                Toast.makeText(this, R$string.message_purchased_failed, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }
}
