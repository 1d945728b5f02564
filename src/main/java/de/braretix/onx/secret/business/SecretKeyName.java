/*
 * Enumerates named secret keys and lets callers branch on them through a visitor instead of a
 * switch. Each constant holds its own Acceptor that calls exactly one Visitor method, and the
 * public accept forwards to it. A caller implements Visitor once and gets back a value of its
 * chosen type. Adding a constant means adding a Visitor method, and every Visitor implementation
 * then fails to compile until it handles the new key.
 */
package de.braretix.onx.secret.business;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings(value = "SE_BAD_FIELD", justification = "members of enums aren't serialized")
public enum SecretKeyName {
  LIKE_UNSUBSCRIBE_LINK(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitLikeUnsubscribeLink();
    }
  }), WORKSTREAM_DOCUMENT_UPLOAD(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitWorkstreamDocumentUpload();
    }
  }),
  REMEMBER_ME_COOKIE_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitRememberMeCookieSecret();
    }
  }), ACTIVATE_NEW_EMAIL_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitActivateNewEmailSecret();
    }
  }), RESET_PASSWORD_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitResetPasswordSecret();
    }
  }), USER_ACTIVATION_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitUserActivationSecret();
    }
  }), TRANSPORT_LOGIN_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitTransportLoginSecret();
    }
  }), DOCUMENT_VERSION_SALT(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitDocumentVersionSalt();
    }
  }), LINK_INFO_SALT(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitLinkInfoSalt();
    }
  }), ONE_CLICK_UNSUBSCRIBE_MAIL_SECRET(new Acceptor() {
    @Override
    public <V> V accept(final Visitor<V> visitor) {
      return visitor.visitOneClickUnsubscribeMailSecret();
    }
  });

  /**
   * Set once per constant by the constructor; this is what gives each constant its own dispatch.
   */
  private final Acceptor _acceptor;

  SecretKeyName(final Acceptor acceptor) {
    _acceptor = acceptor;
  }

  public interface Visitor<V> {
    V visitLikeUnsubscribeLink();

    V visitLinkInfoSalt();

    V visitDocumentVersionSalt();

    V visitTransportLoginSecret();

    V visitUserActivationSecret();

    V visitResetPasswordSecret();

    V visitActivateNewEmailSecret();

    V visitOneClickUnsubscribeMailSecret();

    V visitWorkstreamDocumentUpload();

    V visitRememberMeCookieSecret();
  }

  /**
   * For example, REMEMBER_ME_COOKIE_SECRET.accept(v) returns v.visitRememberMeCookieSecret().
   */
  public <V> V accept(final Visitor<V> visitor) {
    return _acceptor.accept(visitor);
  }

  /**
   * Private so that only the constants here supply dispatch; outside code sees only Visitor and
   * accept.
   */
  private interface Acceptor {
    <V> V accept(Visitor<V> visitor);
  }
}
