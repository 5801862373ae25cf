/*
 * Dagger members injector that gives an existing requester a new inner Client bound to it.
 */
package velrato.android.common.domain.vimeothumbnail;

import dagger.MembersInjector;

public final class VimeoMetaDetailRequester_MembersInjector implements MembersInjector<VimeoMetaDetailRequester> {
  @Override
  public void injectMembers(VimeoMetaDetailRequester instance) {
   instance.client = instance.new Client();
  }
}
