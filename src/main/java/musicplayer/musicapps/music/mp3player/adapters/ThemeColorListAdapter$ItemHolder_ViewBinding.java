/*
 * Assigns the holder's three image views by looking up their ids in the row view, failing with the
 * quoted field name if any view is missing or of another type, while unbind clears those fields
 * again.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class ThemeColorListAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ThemeColorListAdapter.ItemHolder target;

  public ThemeColorListAdapter$ItemHolder_ViewBinding(ThemeColorListAdapter.ItemHolder target, View source) {
    this.target = target;

    target.theme_color = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'theme_color'", ImageView.class);
    target.theme_selector = Utils.findRequiredViewAsType(source, R.id.iv_selector, "field 'theme_selector'", ImageView.class);
    target.premiumTag = Utils.findRequiredViewAsType(source, R.id.premium_icon, "field 'premiumTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemeColorListAdapter.ItemHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.theme_color = null;
    target.theme_selector = null;
    target.premiumTag = null;
  }
}
