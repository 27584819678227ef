/*
 * Turns JSON responses into lists of model objects. Each static method takes either a JSON array
 * of records or a response object with nested fields. It creates one model per record and copies
 * values by key, sending some through ApiEndpoints URL builders. None of the methods keeps state
 * between calls. On a JSONException each method stops reading and returns the list built so far,
 * so a bad record shortens the result instead of failing the call. Location lists also get a
 * distance from the caller's position, and two of them are then passed to AppUtils.sortItems.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Builds one TaxObject per array element. myLocation goes unchanged to
     * AppUtils.distanceBetween for each element. If a required key is missing or has the wrong
     * type, the JSONException ends the loop: places read before it are kept, and later ones are
     * dropped.
     */
    public static List<TaxObject> parseLocations(JSONArray json, LatLng myLocation) {
        List<TaxObject> locations = new ArrayList<>();

        try {
            for (int i=0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                TaxObject place = new TaxObject();
                // id, name and description are required, and so are every other key read with get*
                // below; only the three blank-checked values may be empty strings.
                place.setId(obj.getInt("id"));
                place.setName(obj.getString("name"));
                place.setDescription(obj.getString("description"));
                // getString has to succeed first, so the lat and lng keys must exist even when
                // blank. Only a non-empty value is then read as a double, and an empty string
                // leaves the setter uncalled.
                if (!TextUtils.isEmpty(obj.getString("lat"))) place.setLatitude(obj.getDouble("lat"));
                if (!TextUtils.isEmpty(obj.getString("lng"))) place.setLongitude(obj.getDouble("lng"));
                // The stored image is the URL that ApiEndpoints builds from the raw images value
                // with the fixed argument 6. An empty value leaves images unset.
                if (!TextUtils.isEmpty(obj.getString("images"))) place.setImages(ApiEndpoints.buildContentFileUrlById(6, obj.getString("images")));
                place.setRating((float) obj.getDouble("rating"));
                place.setCommentCount(obj.getInt("comment"));
                place.setCategory(obj.getString("category"));
                place.setPhone(obj.getString("telp"));
                place.setGoods(obj.getString("goods"));
                place.setAddress(obj.getString("address"));
                place.setGoodsPrice(obj.getString("goods_price"));
                // Distance is computed even when lat/lng were empty, in which case the place keeps
                // whatever default coordinates TaxObject holds.
                double distance = AppUtils.distanceBetween(myLocation, new LatLng(place.getLatitude(), place.getLongitude()));
                // The distance from AppUtils is divided by 1000 before it is stored, so a result
                // of 2500 becomes 2.5.
                place.setDistance(distance / 1000);
                locations.add(place);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorting runs after the catch, so a list cut short by a failed record is sorted as well.
        AppUtils.sortItems(locations);
        return locations;
    }

    /**
     * Same as parseLocations, but the image number is chosen by the caller (the URL builder ignores
     * it), and the created date and gallery images are also read.
     */
    public static List<TaxObject> parseLocationsWithImages(JSONArray json, int imageSize, LatLng myLocation) {
        List<TaxObject> locations = new ArrayList<>();

        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                TaxObject place = new TaxObject();
                place.setId(obj.getInt("id"));
                place.setName(obj.getString("name"));
                place.setDescription(obj.getString("description"));
                if (!TextUtils.isEmpty(obj.getString("lat"))) place.setLatitude(obj.getDouble("lat"));
                if (!TextUtils.isEmpty(obj.getString("lng")))
                    place.setLongitude(obj.getDouble("lng"));
                if (!TextUtils.isEmpty(obj.getString("images")))
                    place.setImages(ApiEndpoints.buildContentFileUrlById(imageSize, obj.getString("images")));
                place.setRating((float) obj.getDouble("rating"));
                place.setCommentCount(obj.getInt("comment"));
                // gallery_images must be present and must be an array. If it is not, the
                // JSONException ends the whole outer loop, not just this place.
                JSONArray galleryImages = obj.getJSONArray("gallery_images");
                List<GalleryImage> galleryImageList = new ArrayList<>();
                if (galleryImages.length() > 0) {
                    for (int j = 0; j < galleryImages.length(); j++) {
                        JSONObject objImages = galleryImages.getJSONObject(j);
                        GalleryImage galleryImage = new GalleryImage();
                        // Each gallery entry needs image_id, content_id, image, desc_image and
                        // date. One missing key drops this place and every place after it.
                        galleryImage.setImageId(objImages.getString("image_id"));
                        galleryImage.setContentId(objImages.getString("content_id"));
                        // Gallery images always pass 0, whatever the caller asked for (it is ignored).
                        galleryImage.setImage((ApiEndpoints.buildContentFileUrlById(0, objImages.getString("image"))));
                        galleryImage.setDescription(objImages.getString("desc_image"));
                        galleryImage.setDate(objImages.getString("date"));
                        galleryImageList.add(galleryImage);
                    }
                }
                double distance = AppUtils.distanceBetween(myLocation, new LatLng(place.getLatitude(), place.getLongitude()));
                // Same scaling as in parseLocations: the distance is divided by 1000, logged, then
                // stored.
                double jarak = distance / 1000;
                AppUtils.logDebug("JSONHelper", "getAllLocation jaraknya : " + jarak);
                place.setDistance(jarak);
                // created is required here, although parseLocations never reads it.
                place.setCreated(obj.getString("created"));
                place.setGalleryImages(galleryImageList);
                place.setCategory(obj.getString("category"));
                place.setPhone(obj.getString("telp"));
                place.setGoods(obj.getString("goods"));
                place.setAddress(obj.getString("address"));
                place.setGoodsPrice(obj.getString("goods_price"));
                locations.add(place);
            }
        } catch (JSONException e) {
            // The failure is logged through AppUtils instead of printed as a stack trace. The
            // partial list is still sorted below.
            AppUtils.logDebug("JSONHelper", "getAllLocation : " + e.getMessage());
        }
        AppUtils.sortItems(locations);
        return locations;
    }

    /**
     * Maps each gallery record onto the generic setters of ItemDetail: gallery_id goes to
     * pageSize, the photo URL to title, totalComment to count, gallery_date to label, name to code
     * and user_id to description. The list keeps array order and is not sorted.
     */
    public static List<ItemDetail> parseGalleries(JSONArray json) {
        List<ItemDetail> galleries = new ArrayList<>();

        try {
            for (int i=0; i < json.length(); i++){
                JSONObject obj = json.getJSONObject(i);
                ItemDetail gallery = new ItemDetail();
                gallery.setPageSize(obj.getInt("gallery_id"));
                // An empty gallery_photo leaves title unset. Otherwise ApiEndpoints turns the file
                // name into a URL.
                if (!TextUtils.isEmpty(obj.getString("gallery_photo"))) {
                    gallery.setTitle(ApiEndpoints.buildGalleryFileUrl(obj.getString("gallery_photo")));
                }
                gallery.setCount(obj.getInt("totalComment"));
                gallery.setLabel(obj.getString("gallery_date"));
                gallery.setCode(obj.getString("name"));
                // isNull is true both for a missing key and for a JSON null, so in either case
                // description keeps its default instead of throwing.
                if (!obj.isNull("user_id")) gallery.setDescription(obj.getString("user_id"));
                galleries.add(gallery);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("JSONHelper", "getGallery : " + e.getMessage());
        }

        return galleries;
    }

    /**
     * Reads rating comments. user_id and name may be absent or null, but comment and date are
     * required.
     */
    public static List<Comment> parseComments(JSONArray json) {
        List<Comment> listComment = new ArrayList<>();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Comment comment = new Comment();
                if (!obj.isNull("user_id")) comment.setUserId(obj.getString("user_id"));
                // A missing or null name becomes the placeholder "User", so every parsed comment
                // has a display name.
                if (!obj.isNull("name")) comment.setName(obj.getString("name"));
                else comment.setName("User");
                // optDouble returns NaN when rating is missing or not numeric. Such a comment gets
                // a NaN rating, and the loop carries on.
                comment.setRating((float) obj.optDouble("rating"));
                comment.setComment(obj.getString("comment"));
                // date must be numeric; any other value throws and ends parsing for this and later
                // comments.
                comment.setDate(obj.getLong("date"));
                listComment.add(comment);
            }

        } catch (JSONException e) {
            AppUtils.logDebug("JSONHelper", "getListKomentar : " + e.getMessage());
        }
        return listComment;
    }

    /**
     * Like parseComments, but for photo comments under the keys user_comment and date_comment.
     * There is no rating and no isNull guard, so a missing user_id or name ends the loop.
     */
    public static List<Comment> parsePhotoComments(JSONArray json) {
        List<Comment> listComment = new ArrayList<>();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Comment comment = new Comment();
                comment.setUserId(obj.getString("user_id"));
                comment.setName(obj.getString("name"));
                comment.setComment(obj.getString("user_comment"));
                comment.setDate(obj.getLong("date_comment"));
                listComment.add(comment);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("JSONHelper", "getListKomentarPhoto : " + e.getMessage());
        }
        return listComment;
    }

    /**
     * Builds MapQuery items from feature records. id goes to offset, name to region, description
     * to category, category to searchText, images to keyword, menu_id to pageNumber, rating to
     * zoom and comment to pageSize.
     */
    public static List<MapQuery> parseFeatureImages(JSONArray json) {
        List<MapQuery> photos = new ArrayList<>();
        try {
            for(int i=0;i<json.length();i++){
                JSONObject obj = json.getJSONObject(i);
                // Logs the whole input array, not just obj, once for each element.
                AppUtils.logDebug("JSONHelper.getFeatureImage","getFeatureImage : "+json.toString());
                MapQuery photo = new MapQuery();
                photo.setOffset(obj.getInt("id"));
                photo.setRegion(obj.getString("name"));
                photo.setCategory(obj.getString("description"));
                photo.setSearchText(obj.getString("category"));
                // images is stored as the raw string here, with no conversion through
                // ApiEndpoints.
                if (!TextUtils.isEmpty(obj.getString("images")))photo.setKeyword(obj.getString("images"));
                // lat and lng are set only when non-empty; otherwise MapQuery keeps its default
                // coordinates.
                if(!TextUtils.isEmpty(obj.getString("lat")))photo.setLatitude(obj.getDouble("lat"));
                if(!TextUtils.isEmpty(obj.getString("lng")))photo.setLongitude(obj.getDouble("lng"));
                photo.setPageNumber(obj.getInt("menu_id"));
                photo.setZoom((float)obj.getDouble("rating"));
                // an agenda banner's dates; "x" marks an entry without dates
                photo.title = obj.getString("startDate");
                photo.subtitle = obj.getString("endDate");
                photo.setPageSize(obj.getInt("comment"));
                photos.add(photo);
            }
        }catch (JSONException e){
            AppUtils.logDebug("JSONHelper","getFeatureImage : "+e.getMessage());
        }
        return photos;
    }

    /**
     * Reads at most one Weather, because the loop runs only for index 0 and later entries are
     * ignored. An empty array makes getJSONObject(0) throw, and the catch inside the loop then
     * leaves the list empty.
     */
    public static List<Weather> parseWeather(JSONArray json) {
        List<Weather> weathers = new ArrayList<>();
        for (int i=0;i<1;i++) {
            try {
                JSONObject obj = json.getJSONObject(i);
                AppUtils.logDebug("JSONHelper.getCurrentWeather","getWeather : " + json.toString());
                Weather weather = new Weather();
                weather.setMain(obj.getString("main"));
                weather.setDescription(obj.getString("description"));
                // The icon value is passed through ApiEndpoints.getWeatherIconName, and its result
                // is stored as the icon URL.
                weather.setIconUrl(ApiEndpoints.getWeatherIconName(obj.getString("icon")));
                weathers.add(weather);
            } catch (JSONException e) {
                AppUtils.logDebug("JSONHelper","getWeather : "+e.getMessage());
            }
        }
        return weathers;
    }

    /**
     * Builds SearchFilter events on generic fields: id to sortOrder, name to code, description to
     * label, lat/lng to minimum/maximum, the rangeDate dates to tags, startDate to unit, endDate
     * to description, image URL to kind, category to status, district_id to count, district to
     * note, IdnStartDate/IdnEndDate to title/subtitle, and distance to weight. The list keeps
     * array order.
     */
    public static List<SearchFilter> parseEvents(JSONArray json, LatLng myLocation) {
        List<SearchFilter> events = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        try {
            // Parsing json
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                SearchFilter event = new SearchFilter();
                event.setSortOrder(obj.getInt("id"));
                event.setCode(obj.getString("name"));
                event.setLabel(obj.getString("description"));
                // Only lat is checked. When it is non-empty, both lat and lng are read as doubles,
                // so an empty lng then throws. An empty lat puts the event at 0.0, 0.0, and the
                // distance below is measured to that point.
                if (!obj.getString("lat").isEmpty()) {
                    event.setMinimum(obj.getDouble("lat"));
                    event.setMaximum(obj.getDouble("lng"));
                } else {
                    event.setMinimum(0.0);
                    event.setMaximum(0.0);
                }
                List<String> l = new ArrayList<>();
                // Each rangeDate element must be an object with a date key. The dates are
                // collected in array order, so two entries give a two-item tag list.
                for (int j = 0; j < obj.getJSONArray("rangeDate").length(); j++) {
                    l.add(obj.getJSONArray("rangeDate").getJSONObject(j).getString("date"));
                }
                event.setTags(l);
                event.setUnit(obj.getString("startDate"));
                event.setDescription(obj.getString("endDate"));
                event.setTags(l);
                if (!TextUtils.isEmpty(obj.getString("images")))
                    event.setKind(ApiEndpoints.buildContentFileUrlById(88, obj.getString("images")));
                event.setStatus(obj.getString("category"));
                event.setCount(obj.getInt("district_id"));
                event.setNote(obj.getString("district"));
                event.setTitle(obj.getString("IdnStartDate"));
                event.setSubtitle(obj.getString("IdnEndDate"));
                // minimum and maximum hold the event's latitude and longitude here, so together
                // they form its position.
                double distance = AppUtils.distanceBetween(myLocation, new LatLng(event.getMinimum(), event.getMaximum()));
                double jarak = distance / 1000;
                AppUtils.logDebug("JSONHelper", "getAllLocation jaraknya : " + jarak);
                event.setWeight(jarak);
                events.add(event);
            }
        } catch (Exception e) {
            AppUtils.logDebug("JSONHelper","getEvent : "+e.getMessage());
        }
        return events;
    }

    /**
     * Reads one blood-stock record from result.PMI and returns it as a single-row list. If any key
     * is missing, the row is never added and the list is empty.
     */
    public static List<NarrowRow> parseBloodStock(JSONObject data) {
        List<NarrowRow> bloodStocks = new ArrayList<>();
        try {
            JSONObject obj = data.getJSONObject("result")
                    .getJSONObject("PMI");
            NarrowRow bloodStock = new NarrowRow();
            String[] updates = obj.getString("last_update").split("T");
            // If last_update has no "T", there is no time part and the value is shown as received.
            String[] times = updates.length > 1 ? updates[1].split("\\.") : new String[] {""};

            // Columns are filled out of order: id in column1, the formatted last_update in
            // column2, nama in column3, darah_o in column4, darah_b in column5, darah_ab in
            // column6 and darah_a in column7.
            bloodStock.setColumn1(obj.getString("id"));
            bloodStock.setColumn3(obj.getString("nama"));
            // Only the part of the time before the first dot is kept, so a value shaped
            // <day>T12:30:45.000 is shown as <day> 12:30:45. A trailing T with nothing after it
            // gives a single part, because split drops trailing empty strings, and only the day
            // part is shown.
            bloodStock.setColumn2(times[0].isEmpty() ? updates[0] : updates[0] + " " + times[0]);
            bloodStock.setColumn7(obj.getString("darah_a"));
            bloodStock.setColumn5(obj.getString("darah_b"));
            bloodStock.setColumn4(obj.getString("darah_o"));
            bloodStock.setColumn6(obj.getString("darah_ab"));

            bloodStocks.add(bloodStock);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bloodStocks;
    }

    /**
     * Reads the array result.rumahsakit into Hospital objects, copying every value as a string
     * without conversion. Each key is required, and the first missing one stops parsing, keeping
     * the hospitals read so far.
     */
    public static List<Hospital> parseHospitals(JSONObject data) {
        List<Hospital> hospitals = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONObject("result").getJSONArray("rumahsakit");
            if(jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Hospital h = new Hospital();

                    h.setId(obj.getString("id"));
                    h.setName(obj.getString("NamaRS"));
                    h.setAddress(obj.getString("AlamatRS"));
                    h.setPhone(obj.getString("TelpRS"));
                    // Latitude and longitude are stored as the strings received, not parsed to
                    // doubles.
                    h.setLatitude(obj.getString("LatitudeRS"));
                    h.setLongitude(obj.getString("LongitudeRS"));
                    h.setClass1Rooms(obj.getString("jmlKamarKelas1"));
                    h.setClass2Rooms(obj.getString("jmlKamarKelas2"));
                    h.setClass3Rooms(obj.getString("jmlKamarKelas3"));
                    h.setVipRooms(obj.getString("jmlKamarKelasVip"));
                    h.setDeliveryRooms(obj.getString("jmlKamarBersalin"));
                    h.setClass1EmptyMale(obj.getString("jmlKamarKelas1KosongL"));
                    h.setClass2EmptyMale(obj.getString("jmlKamarKelas2KosongL"));
                    h.setClass3EmptyMale(obj.getString("jmlKamarKelas3KosongL"));
                    h.setVipEmptyMale(obj.getString("jmlKamarKelasVipKosongL"));
                    h.setClass1EmptyFemale(obj.getString("jmlKamarKelas1KosongP"));
                    h.setClass2EmptyFemale(obj.getString("jmlKamarKelas2KosongP"));
                    h.setClass3EmptyFemale(obj.getString("jmlKamarKelas3KosongP"));
                    h.setVipEmptyFemale(obj.getString("jmlKamarKelasVipKosongP"));
                    h.setLastUpdate(obj.getString("updateDataTerakhir"));
                    h.setOnDutyDoctors(obj.getString("jmlDokterJaga"));
                    h.setSpecialistDoctors(obj.getString("jmlDokterSpesialis"));
                    h.setIcuBeds(obj.getString("jmlIcu"));
                    h.setIccuBeds(obj.getString("jmlIccu"));
                    h.setVentilators(obj.getString("jmlVentilator"));
                    h.setAmbulances(obj.getString("jmlAmbulance"));

                    hospitals.add(h);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hospitals;
    }

    /**
     * Reads one permit status from the result object and returns it as a single-item list. The
     * list is empty if any required key is missing.
     */
    public static List<PermitStatus> parsePermits(JSONObject data) {
        List<PermitStatus> permitStatuses = new ArrayList<>();
        try {
            JSONObject obj = data.getJSONObject("result");
            PermitStatus permitStatus = new PermitStatus();

            permitStatus.setId(obj.getString("id"));
            permitStatus.setSerialNumber(obj.getString("nomor_urut"));
            permitStatus.setApplicationDate(obj.getString("tanggal_permohonan"));
            // tanggal_selesai, tanggal_peninjauan and petugas_survey may be null or absent, and in
            // that case become "-", so these three fields always hold display text. Every other
            // key must exist.
            if(!obj.isNull("tanggal_selesai"))permitStatus.setCompletionDate(obj.getString("tanggal_selesai"));
            else permitStatus.setCompletionDate("-");
            if(!obj.isNull("tanggal_peninjauan"))permitStatus.setReviewDate(obj.getString("tanggal_peninjauan"));
            else permitStatus.setReviewDate("-");
            permitStatus.setApplicantName(obj.getString("nama_pemohon"));
            permitStatus.setProcessStatus(obj.getString("status_proses"));
            permitStatus.setPermitType(obj.getString("jenis_izin"));
            permitStatus.setBusinessType(obj.getString("jenis_usaha"));
            permitStatus.setCompanyType(obj.getString("badan_usaha"));
            if(!obj.isNull("petugas_survey"))permitStatus.setSurveyOfficer(obj.getString("petugas_survey"));
            else permitStatus.setSurveyOfficer("-");
            permitStatus.setInputOfficer(obj.getString("petugas_input"));
            permitStatus.setEstimatedTime(obj.getString("estimasi_waktu"));
            
            permitStatuses.add(permitStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permitStatuses;
    }

    /**
     * Requirements sit in an array nested as result.result, and each element needs all four keys.
     * syarat_is_wajib is kept as the raw string, not turned into a boolean.
     */
    public static List<Requirement> parseRequirements(JSONObject data) {
        List<Requirement> requirements = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONObject("result").getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Requirement requirement = new Requirement();
                requirement.setPermitTypeId(obj.getString("izinsyarat_jenisizin_id"));
                requirement.setRequirementId(obj.getString("izinsyarat_syaratizin_id"));
                requirement.setName(obj.getString("syaratizin_name"));
                requirement.setMandatory(obj.getString("syarat_is_wajib"));

                requirements.add(requirement);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requirements;
    }

    /**
     * Uses the same nested result.result layout as parseRequirements, with three required keys per
     * element.
     */
    public static List<Procedure> parseProcedures(JSONObject data) {
        List<Procedure> procedures = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONObject("result").getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Procedure procedure = new Procedure();
                procedure.setPermitTypeId(obj.getString("izinprosedur_jenisizin_id"));
                procedure.setProcedureId(obj.getString("izinprosedur_prosedurizin_id"));
                procedure.setName(obj.getString("prosedurizin_name"));

                procedures.add(procedure);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return procedures;
    }

    /**
     * Reads one day's schedule from data.timings and data.date. All nine timings, plus readable,
     * gregorian.date and gregorian.day, must exist, or the list comes back empty.
     */
    public static List<PrayerTimes> parsePrayerTimes(JSONObject data) {
        List<PrayerTimes> prayerTimes = new ArrayList<>();
        try {
            JSONObject objData = data.getJSONObject("data");
            JSONObject objTimings = objData.getJSONObject("timings");
            JSONObject objDate = objData.getJSONObject("date");
            JSONObject objGregorian = objDate.getJSONObject("gregorian");

            PrayerTimes schedule = new PrayerTimes();
            // Times are copied as the strings received, without parsing.
            schedule.setFajr(objTimings.getString("Fajr"));
            schedule.setSunrise(objTimings.getString("Sunrise"));
            schedule.setDhuhr(objTimings.getString("Dhuhr"));
            schedule.setAsr(objTimings.getString("Asr"));
            schedule.setSunset(objTimings.getString("Sunset"));
            schedule.setMaghrib(objTimings.getString("Maghrib"));
            schedule.setIsha(objTimings.getString("Isha"));
            schedule.setImsak(objTimings.getString("Imsak"));
            schedule.setMidnight(objTimings.getString("Midnight"));
            schedule.setReadableDate(objDate.getString("readable"));
            schedule.setGregorianDate(objGregorian.getString("date"));
            schedule.setDayName(objGregorian.getString("day"));
            prayerTimes.add(schedule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prayerTimes;
    }

    /**
     * Every key is optional, since has() guards each read. An element with none of these keys
     * still yields a Magazine with default fields.
     */
    public static List<Magazine> parseMagazines(JSONArray json) {
        List<Magazine> magazines = new ArrayList<>();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Magazine magz = new Magazine();
                if (obj.has("id")) magz.setId(obj.getString("id"));
                if (obj.has("mag_id")) magz.setMagazineId(obj.getString("mag_id"));
                if (obj.has("name")) magz.setName(obj.getString("name"));
                // content and cover are file names that ApiEndpoints.buildMagazineFileUrl turns
                // into URLs; the other values are stored raw.
                if (obj.has("content")) magz.setContentUrl(ApiEndpoints.buildMagazineFileUrl(obj.getString("content")));
                if (obj.has("upload_time")) magz.setUploadTime(obj.getString("upload_time"));
                if (obj.has("edition")) magz.setEdition(obj.getString("edition"));
                if (obj.has("cover")) magz.setCoverUrl(ApiEndpoints.buildMagazineFileUrl(obj.getString("cover")));
                magazines.add(magz);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("JSONHelper", "getListMagz : " + e.getMessage());
        }
        return magazines;
    }

    /**
     * Builds PriceItem entries. commodity_prices must be an array whose first value is the old
     * price and whose second is the new one.
     */
    public static List<PriceItem> parsePrices(JSONArray json) {
        List<PriceItem> priceItems = new ArrayList<>();
        try {
            for (int i=0;i<json.length();i++){
                JSONObject obj = json.getJSONObject(i);
                PriceItem price = new PriceItem();
                price.setId(obj.getInt("id"));
                price.setName(obj.getString("name"));
                price.setDenomination(obj.getString("denomination"));
                // commodity_img is stored raw, without a URL builder.
                price.setImage(obj.getString("commodity_img"));
                JSONArray commodities = obj.getJSONArray("commodity_prices");
                // Each pass sets the same two values from indices 0 and 1, so the array length
                // only decides whether they are read. An empty array leaves both prices at their
                // defaults. One element makes getInt(1) throw and stops parsing. Two or more, for
                // example [9000, 9500], give old 9000 and new 9500.
                for(int j=0;j<commodities.length();j++){
                    price.setOldPrice(commodities.getInt(0));
                    price.setNewPrice(commodities.getInt(1));
                }
                AppUtils.logDebug("Old", ""+price.getOldPrice());
                AppUtils.logDebug("New", ""+price.getNewPrice());

                priceItems.add(price);
            }

        }catch (JSONException e){
            AppUtils.logDebug("JSONHelper","getListHarga : "+e.getMessage());
        }
        return priceItems;
    }
}
