package app.openid;

import android.os.IInterface;

/** The HeyTap OpenID service ("com.heytap.openid.IOpenID"). */
public interface OpenIdInterface extends IInterface {
}
