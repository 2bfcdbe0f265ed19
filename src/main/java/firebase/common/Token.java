/*
 * Wraps a token string as a value object: equality and hash code both come from the wrapped string
 * through the Objects helpers, and toString shows the token field by name.
 */
package firebase.common;

import com.google.android.gms.common.internal.Objects;

public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public boolean equals(Object obj) {
        // This also rejects null and any type other than Token.
        if (!(obj instanceof Token)) {
            return false;
        }

        final Token t = (Token) obj;
        return Objects.equal(token, t.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("token", token)
                .toString();
    }
}
