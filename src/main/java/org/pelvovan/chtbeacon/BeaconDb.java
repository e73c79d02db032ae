/*
 * Stores the app's beacon, push message, inbox and dish-menu data in one SquidDatabase and answers
 * the lookups the rest of the app makes against it. save replaces the whole contents with a server
 * snapshot, but first carries over the local inbox and the last receive dates of menu-list
 * messages. getBeaconMessage joins push messages to their beacon links and passes them through a
 * chain of filters: group, beacon, activation, time window and once per day. setReceiveDate stamps
 * a delivered message with today's date, so the once-per-day filter drops it until the next day.
 * List lookups go through getList, which closes each cursor it drains.
 */
package org.pelvovan.chtbeacon;

import android.content.Context;
import android.util.Log;

import com.yahoo.squidb.android.AndroidOpenHelper;
import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.ISQLiteDatabase;
import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;

import io.reactivex.Flowable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.share.entity.Restaurant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class BeaconDb extends SquidDatabase {

  private static final String TAG = BeaconDb.class.getSimpleName();
  /**
   * Shared static query that selects the restaurants whose BEACON_PUSH_GROUP_ID is not empty.
   */
  public static Query speakRestaurantQuery = Query.select().from(Restaurant.TABLE).where(Restaurant.BEACON_PUSH_GROUP_ID.isNotEmpty());
  /**
   * Kept only so createOpenHelper can hand it to the Android open helper.
   */
  private Context context;

  public BeaconDb(Context context) {
    this.context = context;
  }

  @Override
  public String getName() {
    return "Beacontaichungmenu.raw";
  }

  @Override
  protected int getVersion() {
    // When this number differs from the version stored in an existing file, SquidDatabase calls
    // onUpgrade (or onDowngrade) on open.
    return 122;
  }

  @Override
  protected Table[] getTables() {
    // These tables are created when the database file is first made; onUpgrade below adds nothing
    // to an existing file.
    return new Table[] { Dish.TABLE, DishCategory.TABLE, DishCategoryDish.TABLE, Beacon.TABLE, PushMessage.TABLE,
        PushMessageBeacon.TABLE, InboxMessage.TABLE, Group.TABLE};
  }

  @Override
  protected boolean onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion) {
    // Reports the upgrade as handled without running any statement, so existing tables keep their
    // old schema.
    return true;
  }

  @Override
  protected ISQLiteOpenHelper createOpenHelper(String databaseName, OpenHelperDelegate delegate, int version) {
    return new AndroidOpenHelper(context, databaseName, delegate, version);
  }

  public void endIfInTransaction() {
    // Lets callers close a transaction that was left open, without failing when none is open.
    if (inTransaction()) endTransaction();
  }

  public void save(ServerDb serverDb) {
    // The current inbox replaces serverDb.InboxMessage, and each row gets id 0 so that persist
    // inserts it as a new row after the wipe.
    SquidCursor<InboxMessage> inboxMessageCursor = query(InboxMessage.class, Query.select());
    serverDb.InboxMessage = new ArrayList<>();
    while (inboxMessageCursor.moveToNext()) {
      serverDb.InboxMessage.add(new InboxMessage(inboxMessageCursor).setId(0));
    }
    inboxMessageCursor.close();
    // Only menu-list messages keep their local last receive date: it is copied onto the server
    // message with the same UId, so the once-per-day filter still sees today's delivery.
    SquidCursor<PushMessage> pushMessageCursor = query(PushMessage.class, Query.select().where(PushMessage.CATEGORY.eq(PushMessageSpec.Category.菜單列表.ordinal())));
    while (pushMessageCursor.moveToNext()) {
      PushMessage pushMessage = new PushMessage(pushMessageCursor);
      for (int i = 0; i < serverDb.PushMessage.size(); i++) {
        if (serverDb.PushMessage.get(i).getUId().equals(pushMessage.getUId())) {
          serverDb.PushMessage.get(i).setLastReceiveDate(pushMessage.getLastReceiveDate());
        }
      }
    }
    pushMessageCursor.close();
    // Wipes the stored data, which is why everything kept from the old rows must be read above,
    // before this call.
    clear();
    if (!inTransaction()) beginTransaction();
    for (Group item : serverDb.Group) this.persist(item);
    for (PushMessage item : serverDb.PushMessage) this.persist(item);
    for (Beacon item : serverDb.Beacon) this.persist(item);
    for (PushMessageBeacon item : serverDb.PushMessage_Beacon) this.persist(item);
    for (InboxMessage item : serverDb.InboxMessage) this.persist(item);
    for (Dish item : serverDb.Dish) this.persist(item);
    for (DishCategory item : serverDb.DishCategory) this.persist(item);
    for (DishCategoryDish item : serverDb.DishCategory_Dish) this.persist(item);
    // Whatever transaction is open at this point, whether begun here or by the caller, is marked
    // successful and ended.
    if (inTransaction()) {
      setTransactionSuccessful();
      endTransaction();
    }
  }

  public Beacon getMatchBeacon(String uuid, long rssi, float azimuth) {
    // Returns the first row with this UId whose stored DISTANCE is at most rssi and whose angle
    // range contains azimuth, or null. For example, a row with DISTANCE -70 and angles 30..90
    // matches rssi -65 at azimuth 45, but not rssi -75.
    return fetchByCriterion(Beacon.class,
      Beacon.U_ID.eq(uuid).and(Beacon.DISTANCE.lte(rssi)).and(Beacon.ANGLE_1.lte(azimuth)).and(Beacon.ANGLE_2.gte(azimuth)));
  }

  public List<PushMessage> getMessage(String groupId) {
    SquidCursor<PushMessage> cursor = query(PushMessage.class, Query.select().where(PushMessage.GROUP_ID.eq(groupId)));
    return BeaconDb.getList(cursor, new PushMessage());
  }

  public Flowable<PushMessage> getBeaconMessage(Beacon beacon) {
    // Only logs every push message; it has no part in the result.
    SquidCursor<PushMessage> cursor = query(PushMessage.class, Query.select());
    while (cursor.moveToNext()) {
      PushMessage pushMessage = new PushMessage(cursor);
      Log.d(TAG, String.format("%s:%s - %s", pushMessage.getName(), pushMessage.getCategory(), pushMessage.getUId()));
    }
    cursor.close();

    SquidCursor<PushMessage> messageCursor = query(PushMessage.class, queryMessage().
        innerJoin(PushMessageBeacon.TABLE, PushMessageBeacon.PUSHMESSAGE_ID.eq(PushMessage.U_ID)));

    final List<PushMessage> list = new ArrayList<>();
    while (messageCursor.moveToNext()) list.add(new PushMessage(messageCursor));
    messageCursor.close();
    // The filters run when the Flowable is subscribed to, so "now" is read at subscription time. A
    // ParseException thrown by a time predicate reaches subscribers as an error rather than as a
    // thrown exception.
    return Flowable.fromIterable(list)
        .doOnNext(pushMessage -> Log.d(TAG, pushMessage.getName()))
        .filter(m -> isMatchBeacon(m, beacon))
        .filter(m -> isPredicateBeacon(m, beacon))
        .filter(this::isPredicateActivated)
        .filter(this::isPredicateMatchTime);
  }

  public void addInboxMessage(PushMessage msg) {
    Map<String, Object> values = new HashMap<>();
    // Merged values are the stored values with any pending changes applied on top. The map is read
    // by property name, so only the columns InboxMessage shares with PushMessage are filled.
    for (Map.Entry<String, Object> entry : msg.getMergedValues().valueSet()) {
      values.put(entry.getKey(), entry.getValue());
    }
    InboxMessage inboxMessage = new InboxMessage(values).setIsRead(false);
    // A message already in the inbox with the same UId is skipped, so repeated triggers never
    // duplicate it, and no event is posted.
    InboxMessage existMsg = fetchByCriterion(InboxMessage.class, InboxMessage.U_ID.eq(inboxMessage.getUId()));
    if (existMsg == null) {
      persist(inboxMessage.setId(0));
      // Posted as sticky, so a screen that subscribes later still receives the latest inbox
      // change.
      EventBus.getDefault().postSticky(new BaseActivity.InboxMessageEvent());
    }
  }

  public void setReceiveDate(PushMessage msg) {
    // Stored as yyyy/MM/dd, the same pattern isPredicateNotTriggeredToday parses. The row is written
    // only on the first receipt of a day.
    String nowDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    if (!nowDate.equals(msg.getLastReceiveDate())) {
      msg.setLastReceiveDate(nowDate);
      update(PushMessage.U_ID.eq(msg.getUId()), msg);
    }
  }

  public void deleteInboxMsg(String id) {
    deleteWhere(InboxMessage.class, InboxMessage.U_ID.eq(id));
    // The event is posted even when no row matched the id.
    EventBus.getDefault().postSticky(new BaseActivity.InboxMessageEvent());
  }

  public SquidCursor<InboxMessage> getInboxMessage() {
    // The caller owns the returned cursor and must close it. Rows are sorted on the
    // LAST_RECEIVE_DATE column, newest first.
    return query(InboxMessage.class, Query.select().orderBy(InboxMessage.LAST_RECEIVE_DATE.desc()));
  }

  public Group getGroup(String groupId) {
    return fetchByCriterion(Group.class, Group.U_ID.eq(groupId));
  }

  public List<Beacon> getBeacon(String groupId) {
    SquidCursor<Beacon> cursor = query(Beacon.class, Query.select().where(Beacon.GROUP_ID.eq(groupId)));
    return BeaconDb.getList(cursor, new Beacon());
  }

  public List<DishCategoryDish> getDishCategoryDish(String categoryId) {
    SquidCursor<DishCategoryDish> cursor = query(DishCategoryDish.class, Query.select().where(DishCategoryDish.DISHCATEGORY_ID.eq(categoryId)));
    return BeaconDb.getList(cursor, new DishCategoryDish());
  }

  public List<Dish> getDishes(String categoryId) {
    SquidCursor<Dish> cursor = query(Dish.class, Query.select().innerJoin(DishCategoryDish.TABLE, DishCategoryDish.DISH_ID.eq(Dish.U_ID)).where(DishCategoryDish.DISHCATEGORY_ID.eq(categoryId)));
    return BeaconDb.getList(cursor, new Dish());
  }

  public List<DishCategory> getDishCategory(String groupId) {
    SquidCursor<DishCategory> cursor = query(DishCategory.class, Query.select().where(DishCategory.GROUP_ID.eq(groupId)).orderBy(DishCategory.SEQ.asc()));
    return BeaconDb.getList(cursor, new DishCategory());
  }

  public Dish getDish(String dishUid) {
    final Dish dish = fetchByCriterion(Dish.class, Dish.U_ID.eq(dishUid));
    // Never returns null; an unknown UId yields an empty Dish.
    return dish == null ? new Dish() : dish;
  }

  public Boolean isDishExist(String dishId) {
    // Loads every dish and scans it linearly for a matching UId.
    List<Dish> dishes = BeaconDb.getList(query(Dish.class, Query.select()), new Dish());
    for (Dish dish : dishes) if (dish.getUId().equals(dishId)) return true;
    return false;
  }

  private Query queryMessage() {
    return Query.select().from(PushMessage.TABLE);
  }

  private Boolean isMatchBeacon(PushMessage message, Beacon beacon) {
    // A message applies only to beacons in its own group.
    return message.getGroupId().equals(beacon.getGroupId());
  }

  private Boolean isPredicateActivated(PushMessage message) {
    // Requires the listed status and that pushing is not paused.
    return message.getStatus() == PushMessageSpec.Status.上架.ordinal() && !message.isPausePush();
  }

  private Boolean isPredicateMatchTime(PushMessage message) throws ParseException {
    final LocalDateTime time = LocalDateTime.now();
    final String nowDate = time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    final String nowTime = time.format(DateTimeFormatter.ofPattern("HH:mm"));
    final String nowDateTime = time.format(DateTimeFormatter.ofPattern(PushMessage.DATE_TIME_FORMAT));
    // Calendar numbers the days Sunday=1 to Saturday=7, so Sunday maps to bit 1 and Wednesday (4)
    // to bit 8. With weekDays 62 (Monday to Friday), 8 & 62 is non-zero, so Wednesday passes.
    int weekBits = (int) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    // Instant-type messages skip the date range, weekday and opening-hours checks, but they still
    // go through the once-per-day check.
    return (isPredicateAnytime(message) || (inPredicateStartEndTime(message, nowDateTime) && inPredicateWeekdays(message, weekBits) && inPredicateCloseTime(message, nowTime)))
        && isPredicateNotTriggeredToday(message, nowDate);
  }

  private Boolean isPredicateBeacon(PushMessage message, Beacon beacon) {
    // Reads the PushMessageBeacon.BEACON_ID value held on the message and compares it with the
    // beacon's UId.
    return message.get(PushMessageBeacon.BEACON_ID).equals(beacon.getUId());
  }

  private Boolean isPredicateAnytime(PushMessage message) {
    return message.getType() == PushMessageSpec.Type.即時.ordinal();
  }

  private Boolean inPredicateStartEndTime(PushMessage message, String now) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat(PushMessage.DATE_TIME_FORMAT);
    Date nowTime = sdf.parse(now);
    Date startTime = sdf.parse(message.getStartTime());
    Date endTime = sdf.parse(message.getEndTime());
    // Both ends are exclusive, so a time exactly equal to startTime or endTime does not match.
    return nowTime.after(startTime) && nowTime.before(endTime);
  }

  private Boolean inPredicateWeekdays(PushMessage message, int bitmask) {
    return (bitmask & message.getWeekDays()) != 0;
  }

  /**
   * Parsed with a bare HH:mm pattern, so all three values fall on the same day. Because of that, a
   * range that wraps midnight, such as 22:00 to 02:00, never matches.
   */
  private Boolean inPredicateCloseTime(PushMessage message, String now) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    Date nowTime = sdf.parse(now);
    Date openTime = sdf.parse(message.getOpenTime());
    Date closeTime = sdf.parse(message.getCloseTime());
    // Compared as times on the same day, with exclusive bounds: exactly at openTime does not
    // match.
    return nowTime.after(openTime) && nowTime.before(closeTime);
  }

  private Boolean isPredicateNotTriggeredToday(PushMessage message, String now) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    Date nowDate = sdf.parse(now);
    Date lastReceiveDate = sdf.parse(message.getLastReceiveDate());
    // Passes when the stored date is the literal 0000/00/00 or is strictly before today. A message
    // stamped today by setReceiveDate fails until tomorrow.
    return message.getLastReceiveDate().equals("0000/00/00") || nowDate.after(lastReceiveDate);
  }

  /**
   * Reads each row into the shared template and stores a clone, so list entries are independent.
   * The cursor is closed afterwards.
   */
  private static <T extends AbstractModel> List<T> getList(SquidCursor<T> cursor, AbstractModel template) {
    List<T> list = new ArrayList<>();
    while (cursor.moveToNext()) {
      // The template model is reused for every row; the clone below is what keeps each list entry
      // separate.
      template.readPropertiesFromCursor(cursor);
      list.add((T) template.clone());
    }
    cursor.close();
    return list;
  }
}
