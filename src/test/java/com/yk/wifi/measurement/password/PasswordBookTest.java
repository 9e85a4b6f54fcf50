/*
 * Exercises the Wi-Fi password book and its editor: adding, editing, copying and deleting entries,
 * the editor's refusals, the 30-entry limit and how ids are assigned. The book starts the editor
 * for a result with request code 999, and the helpers start that intent themselves. After a save,
 * shown hands the book a result so it shows the list again. The list is checked both on screen and
 * as the JSON string the app keeps in MMKV under password_list.
 */
package com.yk.wifi.measurement.password;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.yk.wifi.measurement.*;
import com.yk.wifi.measurement.ui.main.*;
import com.yk.wifi.measurement.util.MmkvUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class PasswordBookTest extends AppTest {
    /** Taps the add button (row -1) or a row's edit control, and starts the editor the book asked for. */
    private static CSAddWifiPasswordActivity editor(CSWifiPasswordActivity book, int row) {
        // Lets the book run what it posted on start before the tap.
        pass(1000);
        (row < 0 ? book.findViewById(R.id.tv_password_add) : rowView(book, row, R.id.iv_bian)).performClick();
        // Holds the intent and request code the book used; the editor is then built from that same
        // intent.
        ShadowActivity.IntentForResult r = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(999, r.requestCode);
        return Robolectric.buildActivity(CSAddWifiPasswordActivity.class, r.intent).setup().get();
    }

    /**
     * Opens the editor straight from a password_id extra. The tests pass an entry's id to edit it,
     * and -1, which matches no stored id, for a new entry.
     */
    private static CSAddWifiPasswordActivity editor(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CSAddWifiPasswordActivity.class);
        return Robolectric.buildActivity(CSAddWifiPasswordActivity.class, i.putExtra("password_id", id)).setup().get();
    }

    private static View rowView(Activity book, int row, int id) {
        // Gives the RecyclerView time to lay out; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, and this method would then throw.
        pass(10);
        return ((RecyclerView) book.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Fills the fields given (null: left as is), taps the type view (0: none) and save; gives the toast. */
    private static String save(Activity a, String remark, String name, String pwd, int typeId) {
        int[] ids = {R.id.et_remarks, R.id.et_name, R.id.et_password};
        String[] values = {remark, name, pwd};
        // A null value skips the field, so the text loaded by the editor or set by an earlier save
        // stays.
        for (int i = 0; i < 3; i++) if (values[i] != null) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        // A typeId of 0 taps no type view, so a type chosen earlier on the same editor stays
        // chosen.
        if (typeId != 0) a.findViewById(typeId).performClick();
        pass(1000);
        a.findViewById(R.id.tv_add_password).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the book shows; back: the editor has just closed and the book gets its result. */
    private static String shown(CSWifiPasswordActivity book, boolean back) {
        // The book receives RESULT_CANCELED with no data, so the tests expect it to reload
        // whatever the result is.
        if (back) shadowOf(book).receiveResult(new Intent(book, CSAddWifiPasswordActivity.class), Activity.RESULT_CANCELED, null);
        pass(10);
        return Screens.texts(book).toString();
    }

    @Test
    public void addTwoEditOneDeleteOne() {
        CSWifiPasswordActivity book = Robolectric.buildActivity(CSWifiPasswordActivity.class).setup().get();
        assertTrue(shown(book, false).contains("暂无WiFi密码"));
        CSAddWifiPasswordActivity add = editor(book, -1);
        assertEquals("保存成功", save(add, "office", "Work", "pw-1", R.id.iv_type_gs));
        assertTrue(add.isFinishing());
        shown(book, true);
        // The second entry becomes row 1, which the next edit must open with pw-2 loaded.
        assertEquals("保存成功", save(editor(book, -1), "flat", "Home", "pw-2", R.id.iv_type_jt));
        shown(book, true);
        CSAddWifiPasswordActivity edit = editor(book, 1);
        assertEquals("pw-2", ((EditText) edit.findViewById(R.id.et_password)).getText().toString());
        assertEquals("保存成功", save(edit, null, null, "pw-3", 0));
        // Row texts come in layout order: remark, name label, name, copy, password label,
        // password. Only the password has changed.
        assertTrue(shown(book, true).contains("flat, WiFi名称：, Home, 复制, WiFi密码：, pw-3"));
        // The type from iv_type_jt is shown with ic_wifi2; it is stored as type 1, as the JSON
        // below shows.
        assertEquals(R.mipmap.ic_wifi2, shadowOf(((ImageView) rowView(book, 1, R.id.ivWifi)).getDrawable()).getCreatedFromResId());

        rowView(book, 1, R.id.tv_password).performClick();
        ClipData clip = ((ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("pw-3", clip.getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        rowView(book, 0, R.id.iv_delete).performClick();
        // Deleting asks first and names the entry; cancel must keep it and tv_sure must remove it.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("是否删除“Work”？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(shown(book, false).contains("Work"));
        rowView(book, 0, R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertFalse(shown(book, false).contains("Work"));
        // Only Home is left, still with id 2: ids were given in order, and the edit kept the id
        // and the type.
        assertEquals("[{\"id\":2,\"name\":\"Home\",\"password\":\"pw-3\",\"remarks\":\"flat\",\"type\":1}]",
                MmkvUtil.getString("password_list"));
    }

    @Test
    public void saveRefusesEmptyFieldsMissingTypeAnd31stEntryButEditsSaveAndIdsFollowTheLargest() {
        Activity a = editor(-1);
        // The remark is checked first, even though a type is tapped.
        assertEquals("请输入备注", save(a, null, "Work", "pw", R.id.iv_type_qt));
        // The same editor keeps "pw" and the type from the call above; now the remark is filled
        // and the empty name is refused.
        assertEquals("请输入wifi名称", save(a, "office", "", null, 0));
        assertEquals("请输入wifi密码", save(a, null, "Work", "", 0));
        // A new editor has no type chosen, so fully filled fields are still refused and nothing is
        // stored.
        a = editor(-1);
        assertEquals("请选择wifi地点", save(a, "office", "Work", "pw", 0));
        assertFalse(a.isFinishing());
        assertEquals("", MmkvUtil.getString("password_list"));
        // Builds 29 entries with ids 1 to 28 and 40, so the next id must be one above the largest
        // (41), not the count plus one.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 29; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i == 29 ? 40 : i).append(",\"name\":\"n").append(i)
                    .append("\",\"password\":\"p\",\"remarks\":\"r\",\"type\":3}");
        }
        MmkvUtil.set("password_list", json.append("]").toString());
        assertEquals("保存成功", save(editor(-1), "r", "new", "p", R.id.iv_type_sc));
        // iv_type_sc is stored as type 2.
        assertTrue(MmkvUtil.getString("password_list").endsWith("{\"id\":41,\"name\":\"new\",\"password\":\"p\",\"remarks\":\"r\",\"type\":2}]"));
        a = editor(-1);
        // With 30 entries, a new one is refused and the editor stays open.
        assertEquals("最多添加30个", save(a, "r", "more", "p", R.id.iv_type_sc));
        assertFalse(a.isFinishing());
        // Editing is still allowed at the limit. It keeps the id, type, password and remark, and
        // the refused "more" was never stored.
        a = editor(40);
        assertEquals("n29", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("保存成功", save(a, null, "renamed", null, 0));
        String stored = MmkvUtil.getString("password_list");
        assertTrue(stored.contains("{\"id\":40,\"name\":\"renamed\",\"password\":\"p\",\"remarks\":\"r\",\"type\":3}") && !stored.contains("more"));
    }
}
