package app.games.api;

import client.ClientLevel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

/**
 * The options a games client is built with (GamesOptionsBuilder.build). The builder fills the
 * unnamed arguments with fixed values; nothing reads them, so only the named ones are kept.
 */
public final class GamesOptions {
    final int flags;
    final ArrayList scopes;
    final GoogleSignInAccount account;
    final String accountName;
    final ClientLevel level;

    GamesOptions(boolean b1, boolean b2, int i1, boolean b3, int flags, String s1, ArrayList scopes,
            boolean b4, boolean b5, boolean b6, GoogleSignInAccount account, String s2, int i2, int i3,
            String accountName, ClientLevel level, Object extra) {
        this.flags = flags;
        this.scopes = scopes;
        this.account = account;
        this.accountName = accountName;
        this.level = level;
    }
}
