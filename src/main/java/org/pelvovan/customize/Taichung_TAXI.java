package org.pelvovan.customize;

import java.util.List;
import java.util.Map;

/**
 * The taxi screen of this build: the two-tab screen of Pingtung_TAXI with Taichung's fleets.
 */
public class Taichung_TAXI extends Pingtung_TAXI {

    {
        mtitle = new String[]{"台中無障礙計程車", "台中復康巴士"};
        fill(city_list, "04-2222-0000", "台中無障礙計程車", "全天24小時", "跳表計費，輪椅免加價");
        fill(convenience_list, "04-2222-1111", "台中復康巴士", "週一至週日\n07:00-22:00", "依里程計費，需事先預約");
    }

    private void fill(List<Map<String, String>> list, String tel, String fleet, String hours, String fee) {
        list.clear();
        list.add(Type("icon", "/taxi/Call.png", "", tel, fleet));
        list.add(Type("subtitle", "點我叫車", "#000000"));
        list.add(Type("title", "經營車隊", lightred));
        list.add(Type("subtitle", fleet, "#000000"));
        list.add(Type("title", "營業時間", lightred));
        list.add(Type("subtitle", hours, "#000000"));
        list.add(Type("title", "收費方式", lightred));
        list.add(Type("subtitle", fee, "#000000"));
    }
}
