/*
 * Walks the floating button's life: VNGButtonShow adds an ExpandableSelector to the activity's
 * window at the chosen corner. Its first item toggles the menu, and the next two open the notify
 * page and customer support in dialogs. A collapsed item fades after a few seconds of looper time,
 * and VNGButtonHide detaches the button.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.karumi.expandableselector.ExpandableSelector;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    private static View item(ExpandableSelector button, int index) {
        // Items count from the last child, so with three children index 0 is child 2 and index 2
        // is child 0.
        return button.getChildAt(button.getChildCount() - 1 - index);
    }

    private static String page(Dialog dialog) {
        // A dialog's page is the URL its first WebView last loaded.
        return shadowOf(Game.find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void theButtonExpandsCollapsesFadesOpensItsPagesAndHides() throws Exception {
        MainActivity game = Game.start();
        M6_LoginManager.getActive().VNGButtonShow(game, M6_LoginManager.TOP_RIGHT);
        // The selector is awaited through looper turns rather than read at once.
        Game.waitFor(() -> Game.find(game.getWindow().getDecorView(), ExpandableSelector.class) != null);
        ExpandableSelector button = Game.find(game.getWindow().getDecorView(), ExpandableSelector.class);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        assertEquals(3, button.getChildCount());
        assertEquals(View.INVISIBLE, item(button, 1).getVisibility());

        item(button, 0).performClick();
        assertTrue(button.isExpanded());
        assertEquals(View.VISIBLE, item(button, 2).getVisibility());
        item(button, 1).performClick();
        // The notify item loads the page named by the server's button.notify setting.
        assertEquals(Game.server.settings.get("button.notify"), page(Game.shown(Dialog.class)));
        Game.shown(Dialog.class).dismiss();
        item(button, 2).performClick();
        Dialog support = Game.shown(Dialog.class);
        assertEquals("Support.show", Uri.parse(page(support)).getQueryParameter("do"));
        // The first ImageView in the support dialog is CustomerSupport's close image, and clicking
        // it only dismisses.
        Game.find(support.getWindow().getDecorView(), ImageView.class).performClick();
        assertFalse(support.isShowing());

        item(button, 0).performClick();
        assertFalse(button.isExpanded());
        // Just after collapsing, the item is still visible; after six seconds of looper time it
        // has faded out.
        assertEquals(View.VISIBLE, item(button, 1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, item(button, 1).getVisibility());

        M6_LoginManager.getActive().VNGButtonHide();
        // Hiding removes the selector from its parent rather than only making it invisible.
        assertNull(button.getParent());
    }
}
