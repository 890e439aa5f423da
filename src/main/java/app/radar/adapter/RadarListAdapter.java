/*
 * Supplies the rows of a radar result list: each row has a numbered title, an optional distance or
 * date line, an optional thumbnail and an alternating background. The constructor picks the mode
 * from type and level. At level 5 or below, rows come from a sorted list of MapPoint indexes into
 * one of three static stores. At levels 6 and 7 with type 6291472, rows come from a manager object
 * passed as args. getCount(), getItem() and getView() all branch on the same type and level, so a
 * new mode has to be added to all three. getView() turns each item into text, loads its thumbnail
 * with Picasso and reuses row views through a ViewHolder.
 */
package app.radar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirel.taipeimrt.radar.activityradar.define.TW_Activity_Info_item;
import com.cyvirel.taipeimrt.radar.restaurantradar.define.TW_Restaurant_Info_item;
import com.cyvirel.taipeimrt.radar.travelradar.define.TW_Travel_Info_item;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.ads.MapPoint;
import app.attractions.AttractionsManager;
import app.data.TravelLocationManager;
import app.radar.map.RadarItemStore;
import app.resources.AppUtils;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.restaurant.RestaurantRepository;
import travelmap.TravelStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RadarListAdapter extends BaseAdapter {
    /**
     * Locale.US keeps parsing and formatting independent of the device locale; isoFormat reads
     * activity start and end strings and dateFormat prints only their date part. Both are used
     * only from getView().
     */
    private final SimpleDateFormat isoFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Context context;
    private LayoutInflater inflater;
    /**
     * Level 5 or below reads the static stores, levels 6 and 7 read the manager passed in, and any
     * other higher level gives an empty list.
     */
    private int level = 0;
    /**
     * MapPoint entries, set only for level 5 or below with a known type; otherwise it stays null
     * and getCount() returns 0.
     */
    private ArrayList items;
    private TravelLocationManager mapData;
    private AttractionsManager attractionData;
    private int type;
    /**
     * Static, so it is shared by every instance: each constructor resets it to 0 and getView()
     * adds one per newly inflated row, so it counts only since the latest adapter was built.
     */
    private static int viewCreateCount ;
    /**
     * Loaded from resources by the first adapter that needs it and then shared by all; getView()
     * picks a colour by row index.
     */
    private static String[] colors ;

    public RadarListAdapter(Context context, int type, int level, Object args, boolean debug, int radiusKm) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.level = level;
        this.type = type;
        if (level <= 5) {
            // The type chooses which static store supplies the sorted MapPoint list.
            switch (type) {
                // 景點
                case 6291472:
                    this.items = TravelStore.getSortedIndexes();
                    break;
                // 餐廳
                case 6291473:
                    this.items = RestaurantRepository.getSortedItems();
                    break;
                // 活動
                case 6291474:
                    this.items = RadarItemStore.getSortedItems();
                    break;
                default:
                    // An unknown type returns early and leaves items null, so the list is empty;
                    // the count reset and colour loading below are skipped as well.
                    return;
            }
        } else {
            // Above level 5, only type 6291472 is served. Level 6 casts args to
            // TravelLocationManager and level 7 casts it to AttractionsManager, so an args object
            // of another class throws ClassCastException here.
            if (this.type == 6291472) {
                if (level == 6) {
                    if (args != null) {
                        this.mapData = (TravelLocationManager) args;
                    }
                } else if (level == 7) {
                    if (args != null) {
                        this.attractionData = (AttractionsManager) args;
                    }
                }
            }
        }
        viewCreateCount =0;
        // Loaded only while still null, so later adapters reuse the first array.
        if(colors==null)
            colors = context.getResources().getStringArray(ResourceIds.colors_listitem);
    }

    @Override
    public int getCount() {
        // Follows the constructor's branches: the count is the size of the list that mode reads,
        // or 0 when that list or its source is null.
        if (level <= 5) {
            if (items == null) return 0;
            return items.size();
        } else {
            if (this.type == 6291472) {
                if (level == 6) {
                    return mapData != null && mapData.getCachedLocations() != null
                            ? mapData.getCachedLocations().size() : 0;
                } else if (level == 7) {
                    return attractionData != null && attractionData.getCachedList() != null
                            ? attractionData.getCachedList().size() : 0;
                } else {
                    return 0;
                }
            } else
                return 0;
        }
    }

    @Override
    public Object getItem(int which_row) {
        // Rows must be below getCount(); only negative rows are screened here.
        if (which_row < 0) return null;
        if (level <= 5) {
            if (items == null) return null;
            // Each entry of items is a MapPoint whose index points into the store's full list.
            // Row order comes from items, and the data comes from the store. For example, row 0
            // holding index 12 shows store element 12.
            int index = ((MapPoint) items.get(which_row)).index;
            // A negative or too-large store index gives null instead of throwing; getView() then
            // fails on the null item and shows the row as an error row.
            if (index < 0) return null;
            switch (type) {
                case 6291472:
                    if (TravelStore.getTravelList() == null
                            || index >= TravelStore.getTravelList().size()) {
                        return null;
                    }
                    return TravelStore.getTravelList().get(index);
                case 6291473:
                    if (RestaurantRepository.getRestaurants() == null
                            || index >= RestaurantRepository.getRestaurants().size()) {
                        return null;
                    }
                    return RestaurantRepository.getRestaurants().get(index);
                case 6291474:
                    if (RadarItemStore.getItems() == null
                            || index >= RadarItemStore.getItems().size()) {
                        return null;

                    }
                    return RadarItemStore.getItems().get(index);
                default:
                    return null;
            }

        } else if (this.type == 6291473) {
            return null;
        } else if (this.type == 6291474) {
            return null;
        } else {
            // Level 6 and 7 rows map one to one onto the cached lists, with no sorted index in
            // between.
            if (level == 6) {

                return mapData != null && mapData.getCachedLocations() != null
                        ? mapData.getCachedLocations().get(which_row) : null;
            } else if (level == 7) {

                return attractionData != null && attractionData.getCachedList() != null
                        ? attractionData.getCachedList().get(which_row) : null;
            } else {
                return null;
            }
        }

    }

    @Override
    public long getItemId(int which_row) {
        // The position is used as the id, so an id names a position, not a particular item.
        return which_row;
    }

    @Override
    public View getView(int which_row, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Our list adapter for lazy image loading
        if (convertView == null) {
            viewCreateCount ++ ;
            view = inflater.inflate(LayoutRes.listitem_radar, parent, false);
            holder = new ViewHolder();
            holder.root =  view.findViewById(ViewIds.LinearLayout_all);
            holder.thumbContainer =  view.findViewById(ViewIds.ll_iv);
            holder.titleView =  view.findViewById(ViewIds.tv_title);
            holder.dateView = view.findViewById(ViewIds.tv_date);
            holder.thumbView = view.findViewById(ViewIds.iv_thumb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // picUrl is set only by a branch that finds a picture, so a recycled row for an item
        // without one hides its thumbnail.
        String picUrl = "";
        String str_title = null;
        String str_subtitle = null;
        Object oItem = null;
        // Any failure while building the text is caught below and turns the row into an error row,
        // for example a null item, a wrong cast, a null class-level string or an unreadable date.
        try {
            str_title = "";
            str_subtitle = "";
            oItem = getItem(which_row);
            // Every title starts with the 1-based row number, so row 0 shows (1).
            str_title = "(" + (which_row + 1) + ")";
            if (level <= 5) {
                switch (type) {
                    case 6291472:
                        TW_Travel_Info_item travel_info_item = (TW_Travel_Info_item) oItem;
                        str_title += travel_info_item.getName();

                        if (travel_info_item.getPicture1() != null && !travel_info_item.getPicture1().isEmpty()) {
                            str_title += "☀";
                            // A marker character is appended to the title whenever the item has a
                            // picture, and the URL goes through AppUtils.toHttps before loading.
                            picUrl = AppUtils.toHttps(travel_info_item.getPicture1());
                        }
                        if (travel_info_item.getRegion() != null && !travel_info_item.getRegion().isEmpty()) {
                            str_title += "(";
                            str_title += travel_info_item.getRegion();
                            if (travel_info_item.getTown() != null && !travel_info_item.getTown().isEmpty()) {
                                str_title += travel_info_item.getTown();
                            }
                            str_title += ")";
                        }
                        str_title += " ";
                        if (!travel_info_item.getClass_Level_simple().trim().isEmpty()) {
                            str_title += (travel_info_item.getClass_Level_simple());
                        }
                        {
                            // The distance is treated as metres. For example, 2500 gives ~ plus
                            // decimalFormat of 2.5 and the km string, and 800 gives ~ plus 800 and
                            // the m string. Zero or less shows no subtitle.
                            if (travel_info_item.getDist() > 0) {
                                str_subtitle = "~";

                                double doubleValue = travel_info_item.getDist();
                                if (doubleValue >= 1000) {
                                    str_subtitle += (LocationMapHelper.decimalFormat.format(doubleValue / 1000.0d));
                                    str_subtitle += (context.getString(StringResources.str_km));
                                } else {
                                    str_subtitle += (LocationMapHelper.integerFormat.format(doubleValue));
                                    str_subtitle += (context.getString(StringResources.str_m));
                                }
                            }
                        }
                        break;
                    case 6291474:
                        holder.titleView.setMinLines(2);
                        TW_Activity_Info_item radar_item = (TW_Activity_Info_item) oItem;
                        // The title is rebuilt from the row number; the name and the class level
                        // each end with a line break, which is why the view keeps at least two
                        // lines.
                        str_title = "(" + (which_row + 1) + ")";
                        str_title += radar_item.getName();
                        str_title += "\n";
                        if (!radar_item.getClass_Level_simple().trim().isEmpty()) {
                            str_title += (radar_item.getClass_Level_simple());
                            str_title += "\n";
                        }
                        Date dateStart = null;
                        Date dateEnd = null;
                        if (radar_item.getStart() != null) {
                            // The text must begin in isoFormat's pattern; otherwise the
                            // ParseException goes to the catch and the row shows the error text.
                            dateStart = isoFormat.parse(radar_item.getStart());
                        }
                        if (radar_item.getEnd() != null) {
                            dateEnd = isoFormat.parse(radar_item.getEnd());
                        }
                        // Either end may be missing: a start alone shows just its date, an end
                        // alone shows ~ and its date, and both show start~end.
                        String date_to_string = "";
                        if (dateStart != null) {
                            date_to_string += dateFormat.format(dateStart);
                        }
                        if (dateEnd != null) {
                            date_to_string += ("~" + dateFormat.format(dateEnd));
                        }
                        str_subtitle = date_to_string;
                        if (radar_item.getPicture1() != null && !radar_item.getPicture1().isEmpty()) {
                            str_title += "☺";
                            picUrl = AppUtils.toHttps(radar_item.getPicture1());
                        }

                        if (radar_item.getRegion() != null && !radar_item.getRegion().isEmpty()) {
                            str_title += "(";
                            str_title += radar_item.getRegion();
                            if (radar_item.getTown() != null && !radar_item.getTown().isEmpty()) {
                                str_title += radar_item.getTown();
                            }
                            str_title += ")";
                        }
                        break;
                    case 6291473:
                        TW_Restaurant_Info_item restaurant_info_item = (TW_Restaurant_Info_item) oItem;
                        str_title = "(" + (which_row + 1) + ")";
                        str_title += restaurant_info_item.getName();
                        if (restaurant_info_item.getPicture1() != null && !restaurant_info_item.getPicture1().isEmpty()) {
                            str_title += "✯";
                            picUrl = AppUtils.toHttps(restaurant_info_item.getPicture1());
                        }

                        // Here the line break follows the region, so the class level starts on a
                        // new line only when a region exists.
                        if (restaurant_info_item.getRegion() != null && !restaurant_info_item.getRegion().isEmpty()) {
                            str_title += "(";
                            str_title += restaurant_info_item.getRegion();
                            if (restaurant_info_item.getTown() != null && !restaurant_info_item.getTown().isEmpty()) {
                                str_title += restaurant_info_item.getTown();
                            }
                            str_title += ")";
                            str_title += "\n";
                        }
                        if (!restaurant_info_item.getClass_Level_simple().trim().isEmpty()) {
                            str_title += (restaurant_info_item.getClass_Level_simple());
                        }
                        // getDist() returns an object here that may be null, so it is tested
                        // before unboxing; the metre and kilometre rule matches travel rows.
                        if (restaurant_info_item.getDist() != null && restaurant_info_item.getDist() > 0) {
                            str_subtitle = "~";
                            double doubleValue = restaurant_info_item.getDist();
                            if (doubleValue >= 1000) {
                                str_subtitle += (LocationMapHelper.decimalFormat.format(doubleValue / 1000.0d));
                                str_subtitle += (context.getString(StringResources.str_km));
                            } else {
                                str_subtitle += (LocationMapHelper.integerFormat.format(doubleValue));
                                str_subtitle += (context.getString(StringResources.str_m));
                            }
                        }
                        break;
                    default:
                        str_title += "error";
                        break;
                }
            } else {
                if (this.type == 6291472) {
                    if (level == 6) {
                        // Level 6 items are HashMaps of strings; a missing stitle or CAT2 is
                        // printed as the text null rather than failing.
                        str_title += ((String) ((HashMap) oItem).get("stitle") + " ");
                        str_title += ("(" + (String) ((HashMap) oItem).get("CAT2") + ")");
                        // file_image_count only adds a marker; level 6 rows never set picUrl, so
                        // they never show a thumbnail.
                        if (((HashMap) oItem).get("file_image_count") != null
                                && !((String) ((HashMap) oItem).get("file_image_count")).trim().isEmpty()) {
                            str_title += "☺";
                        }
                        if (((HashMap) oItem).get("key_mylocation_dist") != null
                                && !((String) ((HashMap) oItem).get("key_mylocation_dist")).trim().isEmpty()) {
                            // The value is read as kilometres and floored: 3.7 shows 3 and the km
                            // string, and 1.0 or less shows <1. Text that is not a number throws
                            // NumberFormatException and the row becomes an error row.
                            double myDist = Double.parseDouble((String) ((HashMap) oItem).get("key_mylocation_dist"));
                            str_subtitle = (context.getString(StringResources.str_dist));

                            if (myDist > 1.0) {
                                str_subtitle += (int) Math.floor(myDist);
                                str_subtitle += (context.getString(StringResources.str_km));
                            } else {
                                str_subtitle += ("<1");
                                str_subtitle += (context.getString(StringResources.str_km));
                            }
                        }

                    } else if (level == 7) {
                        str_title += (((NewTaipeiCityAttractions) oItem).getName() + " ");
                        if (((NewTaipeiCityAttractions) oItem).getPicture1() != null && !((NewTaipeiCityAttractions) oItem).getPicture1().trim().isEmpty()) {
                            str_title += "🏅";
                        }
                        {
                            // Uses the same whole-kilometre rule with a ~ prefix, but a distance
                            // of 0 or less shows no subtitle.
                            double myDist = ((NewTaipeiCityAttractions) oItem).getDist();
                            if (myDist > 0) {
                                str_subtitle = "~";

                                if (myDist > 1.0) {
                                    str_subtitle += (int) Math.floor(myDist);
                                    str_subtitle += (context.getString(StringResources.str_km));
                                } else {
                                    str_subtitle += ("<1");
                                    str_subtitle += (context.getString(StringResources.str_km));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The partial title is replaced, and picUrl is cleared so nothing is loaded for a
            // half-read item; the subtitle keeps whatever was built before the failure.
            str_title = "error!";
            picUrl = "";
            e.printStackTrace();
        }
        holder.titleView.setText(str_title);
        holder.titleView.requestLayout();
        // A blank subtitle hides the date line with GONE, so it takes no space in the row.
        if (str_subtitle != null && !str_subtitle.trim().isEmpty()) {
            holder.dateView.setText(str_subtitle);
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        holder.root.requestLayout();
        // display the thumbnail when there is a picture url
        if (picUrl != null && !picUrl.trim().isEmpty()) {
            // into() replaces any earlier Picasso request on the same ImageView, so a recycled row
            // does not later show the image of its previous item. The thumbnail column appears
            // only after a successful load, and a failed load hides both views.
            Picasso.get().load(picUrl)
                    .error(Drawable.navigation_cancel)
                    .into(holder.thumbView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Show Picture Column
                            holder.thumbContainer.setVisibility(View.VISIBLE);
                            holder.thumbContainer.requestLayout();
                            holder.thumbView.setVisibility(View.VISIBLE);
                            holder.thumbView.requestLayout();
                        }

                        @Override
                        public void onError(Exception e) {
                            // Remove Picture Column
                            holder.thumbView.setVisibility(View.GONE);
                            holder.thumbContainer.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Remove Picture Column; a load still pending for the recycled row is dropped.
            Picasso.get().cancelRequest(holder.thumbView);
            holder.thumbContainer.setVisibility(View.GONE);
            holder.thumbView.setVisibility(View.GONE);
        }


        // Rows with an even 1-based number take a colour from the shared array and the others are
        // white. With 4 colours, index 1 uses colors[1], index 3 uses colors[3] and index 5 uses
        // colors[1] again.
        if ((which_row + 1) % 2 == 0) {
            holder.root.setBackgroundColor(Color.parseColor(colors[which_row % colors.length]));
        } else {
            holder.root.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    // Caches the row's views so findViewById() is not called again for every item.
    private static class ViewHolder {

        /**
         * root gets the row background, and thumbContainer wraps the thumbnail so both are shown
         * or hidden together.
         */
        private LinearLayout root;
        private LinearLayout thumbContainer;
        private TextView titleView;
        private TextView dateView;
        private ImageView thumbView;
    }
}
