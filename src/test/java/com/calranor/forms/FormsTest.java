/*
 * Robolectric tests that fill in each form screen, submit it, and read back what StandInServer
 * recorded. form() builds a screen with the sender fields already typed. type(), restaurant() and
 * pick() fill further inputs. submit() returns the toast that validation shows. post() and
 * posted() wait for a new recorded form and for the screen to finish. A recorded form is a map
 * with keys CatId, Title and Other, where Other joins Key::value pairs, each followed by <>. The
 * server's form count is read before clicking, so the new form is found at that index.
 */
package com.calranor.forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.activity.MenuActivityTest;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.pelvovan.share.activity.MenuActivityTest.waitFor;

/** Each form checks its fields, then posts what it built to the backend's WriteForm and closes. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {


    @Test
    public void duofuAndSunableFormsPostTheirFields() throws Exception {
        DuofuForm duofu = form(DuofuForm.class);
        // No people count has been typed yet, so the submit must stop at the no_people toast and
        // post nothing.
        assertEquals(duofu.getString(R.string.no_people), submit(duofu));
        type(duofu, R.id.editText_number_people, "2", R.id.editText_date, "2025/1/10", R.id.editText_time, "10:00",
                R.id.editText_using_hours, "3", R.id.editText_start_point, "臺中車站");
        // Clicking button_same_place makes the posted EndPoint repeat the typed start point, as
        // the expected Other string shows.
        duofu.findViewById(R.id.button_same_place).performClick();
        Map<String, String> form = post(duofu);
        assertEquals("3 Duofu Android", form.get("CatId") + " " + form.get("Title"));
        assertEquals("NumberOfPeople::2<>Date::2025/1/10<>Time::10:00<>UsingHours::3<>StartPoint::臺中車站<>"
                + "EndPoint::臺中車站<>User::輪椅使用者<>AidsAtPresent::無<>AidsRent::不需租借<>Runs::單程<>Remarks::<>"
                + "Confirm::true<>", form.get("Other"));

        SunableForm sunable = form(SunableForm.class);
        // The start is the 10th and the end is the 5th, so the end comes before the start and the
        // next submit must be refused with reversed_date.
        String start = pick(sunable, R.id.button_choose_rent_start_date, R.id.editText_rent_start_date, 10);
        pick(sunable, R.id.button_choose_rent_end_date, R.id.editText_rent_end_date, 5);
        assertEquals(sunable.getString(R.string.reversed_date), submit(sunable));
        // Moving the end to the 12th makes the range valid. The field texts returned by pick() go
        // into the expected string, so the assertion does not fix the screen's date format.
        String end = pick(sunable, R.id.button_choose_rent_end_date, R.id.editText_rent_end_date, 12);
        ((Spinner) sunable.findViewById(R.id.spinner_quantity)).setSelection(2);
        // Spinner position 2 is expected to be posted as Quantity::3.
        form = post(sunable);
        assertEquals("4 Type::手動輪椅<>Quantity::3<>User::輪椅使用者<>Use::旅遊<>DateStart::" + start + "<>DateEnd::" + end
                + "<>Remarks::<>Confirm::true<>", form.get("CatId") + " " + form.get("Other"));
    }

    @Test
    public void recommendingAListedRestaurantAsksThenPostsConfirmed() throws Exception {
        RecommendActivity recommend = form(RecommendActivity.class);
        // An email without a dot after the @ must be refused with the q message.
        type(recommend, R.id.editText_user_email, "ming@example");
        assertEquals(recommend.getString(R.string.q), submit(recommend));
        type(recommend, R.id.editText_user_email, "ming@example.org");
        restaurant(recommend, "港町火鍋");
        // The count is taken before the click, so the first, unconfirmed post lands at index asked
        // and the confirmed repost lands at asked + 1.
        int asked = StandInServer.forms().size();
        recommend.findViewById(R.id.button_submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until a new alert dialog replaces the progress dialog. That new dialog is the
        // backend's question.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress); // the backend asks to confirm
        assertFalse(progress.isShowing());
        // The first post ends with Confirm::false. Splitting on the marker leaves only the value
        // and its trailing separator.
        assertEquals("false<>", StandInServer.forms().get(asked).get("Other").split("Confirm::")[1]);
        // The negative button of this dialog is the one that sends the repost with Confirm::true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Map<String, String> form = posted(recommend, asked + 1);
        assertEquals("2 港町火鍋", form.get("CatId") + " " + form.get("Title"));
        // The expected FriendlyType and RestaurantType values are the checkbox labels read from
        // the screen, so the test follows the layout's text.
        assertEquals("RestaurantName::港町火鍋<>RestaurantTel::04-2407-3104<>RestaurantAddress::中興路二段300號<>"
                + "FriendlyType::" + label(recommend, R.id.checkBox_flat) + "<>RestaurantType::" + label(recommend, R.id.checkBox_chi)
                + "<>OwnThisRestaurant::false<>Confirm::true<>", form.get("Other"));
    }

    @Test
    public void customizedRecommendSendsTheAddressWithThePickedArea() throws Exception {
        Activity recommend = form(com.calranor.forms.Customized.RecommendActivity.class);
        restaurant(recommend, "巷口麵店");
        type(recommend, R.id.editText_address, "");
        // With the address cleared, the submit must be refused with the t message.
        assertEquals(recommend.getString(R.string.t), submit(recommend));
        ((Spinner) recommend.findViewById(R.id.spinner_city)).setSelection(1);
        // Idling after each spinner selection lets the selection listeners run before the next
        // step depends on them.
        ShadowLooper.idleMainLooper();
        ((Spinner) recommend.findViewById(R.id.spinner_area)).setSelection(7);
        ShadowLooper.idleMainLooper();
        // Picking a city and an area is still refused while the street field is empty.
        assertEquals(recommend.getString(R.string.t), submit(recommend)); // an area is no address
        type(recommend, R.id.editText_address, "民權路1號");
        Map<String, String> form = post(recommend);
        // Field 2 of Other is the address pair. The typed street is joined with the picked area
        // and city by commas, in that order.
        assertEquals("2 RestaurantAddress::民權路1號,西屯區,臺中市", form.get("CatId") + " " + form.get("Other").split("<>")[2]);

        // the next visit, with no area picked, sends the typed address alone
        recommend = form(com.calranor.forms.Customized.RecommendActivity.class);
        // A fresh screen starts with no area picked, so only the street typed by restaurant() is
        // sent.
        restaurant(recommend, "巷口麵店");
        assertEquals("RestaurantAddress::中興路二段300號", post(recommend).get("Other").split("<>")[2]);
    }

    @Test
    public void aPhotoThatCannotBeReadIsNotSent() throws Exception {
        // Both recommend screens must show the same behaviour for a photo that cannot be read.
        for (Class<? extends Activity> screen : List.of(RecommendActivity.class, com.calranor.forms.Customized.RecommendActivity.class)) {
            Activity recommend = form(screen);
            restaurant(recommend, "巷口麵店");
            Uri picked = Uri.parse("content://media/external/images/media/404");
            // Every read on this stream throws, so copying the picked photo fails.
            shadowOf(recommend.getContentResolver()).registerInputStream(picked, new InputStream() {
                @Override public int read() throws IOException {
                    throw new IOException("unreadable");
                }
            });
            recommend.findViewById(R.id.button_upload).performClick();
            // getNextStartedActivity returns the picker intent that button_upload started, and
            // receiveResult hands the picked Uri back as a successful result.
            shadowOf(recommend).receiveResult(shadowOf(recommend).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
            // The form is still posted, but without a Photo pair.
            assertFalse(post(recommend).get("Other").contains("Photo::"));
        }

        // the picked photo's copy is gone by the time of sending: the upload fails and the wait dialog closes
        Activity recommend = form(com.calranor.forms.Customized.RecommendActivity.class);
        restaurant(recommend, "巷口麵店");
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // These three readable bytes let the screen copy the photo.
        shadowOf(recommend.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        recommend.findViewById(R.id.button_upload).performClick();
        shadowOf(recommend).receiveResult(shadowOf(recommend).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The delete succeeding shows that the screen copied the photo to temp/upload.jpg.
        // Removing the file makes the upload on submit fail.
        assertTrue(new File(recommend.getExternalFilesDir(null), "temp/upload.jpg").delete());
        assertEquals(recommend.getString(R.string.upload_photo_fail), submit(recommend));
        // After the failure, the wait dialog shown for the upload must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The form with the sender filled in. */
    private static <T extends Activity> T form(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // fields are filled.
        T form = Robolectric.buildActivity(screen).setup().get();
        type(form, R.id.editText_user_name, "王小明", R.id.editText_user_phone, "0912345678",
                R.id.editText_user_email, "ming@example.org");
        return form;
    }

    private static void restaurant(Activity form, String name) {
        // Fills name, phone and address and ticks the two checkboxes that the recommend tests
        // expect in FriendlyType and RestaurantType.
        type(form, R.id.editText_name, name, R.id.editText_phone, "04-2407-3104", R.id.editText_address, "中興路二段300號");
        ((CheckBox) form.findViewById(R.id.checkBox_flat)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkBox_chi)).setChecked(true);
    }

    /** Fills fields: id, text, id, text ... */
    private static void type(Activity form, Object... fields) {
        // Arguments are read in pairs, each an Integer id followed by a String. An odd count
        // throws ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
    }

    private static String label(Activity form, int id) {
        return ((CheckBox) form.findViewById(id)).getText().toString();
    }

    /** Picks this day of January 2025 in the button's date dialog; returns the date shown. */
    private static String pick(Activity form, int button, int field, int day) {
        form.findViewById(button).performClick();
        // This relies on the click having just shown a DatePickerDialog. Any other latest dialog
        // fails the cast.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January.
        dialog.updateDate(2025, 0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback write its text into the field before it is read.
        ShadowLooper.idleMainLooper();
        return ((EditText) form.findViewById(field)).getText().toString();
    }

    /** Submits and returns the message shown. */
    private static String submit(Activity form) {
        // Resetting first means that a submit which shows no toast returns null instead of an
        // earlier message.
        ShadowToast.reset();
        form.findViewById(R.id.button_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, String> post(Activity form) throws InterruptedException {
        // The count before the click is the index at which the new form will appear.
        int index = StandInServer.forms().size();
        form.findViewById(R.id.button_submit).performClick();
        return posted(form, index);
    }

    /** The form posted at this index; the screen closes once the backend accepts it. */
    private static Map<String, String> posted(Activity form, int index) throws InterruptedException {
        // Both conditions must hold. A post without the screen finishing, or finishing without a
        // post, times the test out.
        waitFor(() -> StandInServer.forms().size() > index && form.isFinishing());
        return StandInServer.forms().get(index);
    }
}
