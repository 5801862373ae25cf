/*
 * Dagger factory that builds a requester and sets its client to a new inner Client bound to that
 * same requester.
 */
package velrato.android.common.domain.vimeothumbnail;

import dagger.internal.Factory;

public final class VimeoMetaDetailRequester_Factory implements Factory<VimeoMetaDetailRequester> {
  @Override
  public VimeoMetaDetailRequester get() {
    VimeoMetaDetailRequester requester = new VimeoMetaDetailRequester();
    requester.client = requester.new Client();
    return requester;
  }

  public static final class InstanceHolder {
  }
}
