package com.bravenix.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see Backend): the riders' accounts and everything about them,
 * kept in memory. Accounts made by usersignup log in with their password; sessions are the
 * securetoken header. Drivers, promo codes, pages, charities, documents and the like are the
 * server's settings, read from accounts.txt. No SMS or mail can be sent here: they are printed to
 * standard output, and tests read a number's verification code through lastCode.
 */
public class Accounts {

    /** A rider account; public so the other parts can read and update it. */
    public static class User {
        public final String id;
        public final LocalDate created = LocalDate.now();
        public String org, name, email, mobile, phoneCode, password, gender, profilePic = "";
        public String fbId, language, deviceId, pushToken, token, inviteCode, referredBy;
        public String employeeId = "", charityId = "", creditOn = "1";
        public boolean verified;
        public double credit;
        public final List<Map<String, Object>> contacts = new ArrayList<>();
        public final Set<String> preferredDrivers = new LinkedHashSet<>();
        public final List<String> promoCodes = new ArrayList<>();
        public final Map<String, String> documents = new LinkedHashMap<>();
        public final List<Map<String, Object>> reviews = new ArrayList<>();
        /** label, message */
        public final List<String[]> notifications = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    /** A driver from the settings; the trips part keeps its position and busy flag up to date. */
    public static class Driver {
        public final String id, name, mobile, carTypeId, carNumber, carModel, carColor, seats, profilePic;
        public double rating, lat, lng;
        public boolean busy;

        Driver(String[] f) {
            id = f[1];
            name = f[2];
            mobile = f[3];
            carTypeId = f[4];
            carNumber = f[5];
            carModel = f[6];
            carColor = f[7];
            seats = f[8];
            rating = Double.parseDouble(f[9]);
            lat = Double.parseDouble(f[10]);
            lng = Double.parseDouble(f[11]);
            profilePic = f[12];
        }
    }

    /** Calls answered without a session (the rest need a valid securetoken). */
    private static final Set<String> OPEN = Set.of("login", "usersignup", "checkemail", "Sendsms",
            "checkverifycode", "forgotpassword", "staticPages", "staticpagesfield");

    private final Backend backend;
    private final Map<String, BiFunction<Backend.Request, User, Object>> calls = new HashMap<>();
    public final Map<String, String> settings = new HashMap<>();
    /** Settings rows by kind (promo, offer, charity, document, page, employee), as in accounts.txt. */
    private final Map<String, List<String[]>> rows = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    /** The text messages sent (to, text), as an SMS gateway would log them. */
    public final List<String[]> texts = new ArrayList<>();
    /** The last verification code sent to each mobile number. */
    private final Map<String, String> codes = new HashMap<>();
    /** Contact-us messages: user id, comment. */
    public final List<String[]> messages = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int nextId = 1;

    Accounts(Backend backend) {
        this.backend = backend;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Accounts.class.getResourceAsStream("accounts.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                if (f[0].equals("setting")) {
                    settings.put(f[1], f[2]);
                } else if (f[0].equals("driver")) {
                    drivers.put(f[1], new Driver(f));
                } else {
                    rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        calls.put("login", this::login);
        calls.put("usersignup", this::signup);
        calls.put("checkemail", this::checkEmail);
        calls.put("Sendsms", this::sendSms);
        calls.put("checkverifycode", this::checkCode);
        calls.put("forgotpassword", this::forgotPassword);
        calls.put("logout", this::logout);
        calls.put("updatetoken", this::updateToken);
        calls.put("checkupgrade", this::checkUpgrade);
        calls.put("getscreenstate", this::screenState);
        calls.put("viewprofile", this::viewProfile);
        calls.put("editprofile", this::editProfile);
        calls.put("changepassword", this::changePassword);
        calls.put("Languageset", this::language);
        calls.put("CreditsOnOff", this::creditOnOff);
        calls.put("getemergencycontact", (r, u) -> with(status("1", ""), "contacts", u.contacts));
        calls.put("addemergencycontact", this::addContacts);
        calls.put("deleteemergencycontact", this::deleteContact);
        calls.put("sendsmscontacts", this::sos);
        calls.put("setpreferreddriver", this::setPreferred);
        calls.put("deletepreferreddriver", this::deletePreferred);
        calls.put("getpreferreddriver", this::preferred);
        calls.put("getalldriver", this::allDrivers);
        calls.put("getdocumentsfield", (r, u) -> with(status("1", ""), "DocumentFields", documentFields()));
        calls.put("ImageDocument", this::documents);
        calls.put("staticPages", this::page);
        calls.put("staticpagesfield", this::pageFields);
        calls.put("contactus", this::contactUs);
        calls.put("addpromocode", this::addPromo);
        calls.put("getpromocodelist", (r, u) -> with(status("1", ""), "promocodelist", promoList(u)));
        calls.put("getofferslist", this::offers);
        calls.put("getnotification", this::notifications);
        calls.put("getcharitydata", this::charities);
        calls.put("insertcharitydata", this::chooseCharity);
        calls.put("GetReferralDetails", this::referrals);
        calls.put("associateEmployee", this::associate);
        calls.put("getUserReview", (r, u) -> with(status("1", ""), "detail", u.reviews));
    }

    Object answer(Backend.Request r) {
        BiFunction<Backend.Request, User, Object> call = calls.get(r.name);
        if (call == null) {
            return null;
        }
        User u = caller(r);
        if (u == null && !OPEN.contains(r.name)) {
            return status("3", "Your session has expired. Please log in again.");
        }
        return call.apply(r, u);
    }

    // ---- for the other parts and the tests ----

    /** The id of the user signed in with this securetoken, or null. */
    public String userIdForToken(String token) {
        User u = token == null ? null : find(x -> token.equals(x.token));
        return u == null ? null : u.id;
    }

    /** The signed-in user making the request (by its securetoken header), or null. */
    private User caller(Backend.Request r) {
        return users.get(userIdForToken(r.headers.get("securetoken")));
    }

    /** The user with this id, or null. */
    public User user(String id) {
        return users.get(id);
    }

    /** The promo code's settings row (promo, code, benefit, description, expiry, type, value) or null. */
    public String[] promo(String code) {
        for (String[] p : rows("promo")) {
            if (p[1].equalsIgnoreCase(code)) {
                return p;
            }
        }
        return null;
    }

    /** A review a driver gave the user: driver_userid, ratting, reason_text, feedback_reason_message. */
    public void addReview(String userId, Map<String, Object> review) {
        Map<String, Object> m = new LinkedHashMap<>(review);
        Driver d = drivers.get(String.valueOf(review.get("driver_userid")));
        if (d != null) {
            m.put("driver_name", d.name);
            m.put("driver_image", d.profilePic);
        }
        m.put("rqst_accpt_driver_userid", review.get("driver_userid"));
        m.putIfAbsent("review_date", LocalDate.now().toString());
        users.get(userId).reviews.add(m);
    }

    /** Adds a message to the user's notifications, under a label such as "Trips" or "Offers". */
    public void notify(String userId, String label, String message) {
        users.get(userId).notifications.add(new String[]{label, message});
    }

    /** The attendance page (https://attendance.example.com/, which the menu's Attendance opens): the settings' attendance row. */
    public String attendancePage() {
        return rows("attendance").get(0)[1];
    }

    /** The last verification code sent to a mobile number (tests can't read SMS). */
    public String lastCode(String mobile) {
        synchronized (backend) {
            return codes.get(mobile);
        }
    }

    // ---- sign-up, sign-in and session ----

    private Object login(Backend.Request r, User ignored) {
        if (!settings.get("organization_key").equalsIgnoreCase(r.get("user_organization_key", ""))) {
            return status("12", "Invalid organization key.");
        }
        User u;
        String email = r.get("email", "");
        if ("1".equals(r.get("social_login"))) {
            String fbId = r.get("fb_id", "");
            u = find(x -> fbId.equals(x.fbId) || !email.isEmpty() && email.equalsIgnoreCase(x.email));
            if (u == null) {
                // "0" on a social login makes the app open sign-up with the Facebook profile.
                return status("0", "No account is linked to this Facebook profile. Please sign up.");
            }
            u.fbId = fbId;
        } else {
            String mobile = r.get("mobile");
            u = mobile != null ? find(x -> mobile.equals(x.mobile)) : find(x -> email.equalsIgnoreCase(x.email));
            if (u == null) {
                return status("0", mobile != null ? "No account is registered with this mobile number."
                        : "No account is registered with this email.");
            }
            if (!u.password.equals(r.get("password"))) {
                return status("0", "Incorrect password.");
            }
        }
        startSession(u, r);
        if (!u.verified) {
            sendCode(u.mobile);
        }
        return session(u, "Logged in successfully.");
    }

    private Object signup(Backend.Request r, User ignored) {
        String email = r.get("email", ""), mobile = r.get("mobile", ""), referral = r.get("referralcode", "");
        if (!settings.get("organization_key").equalsIgnoreCase(r.get("user_organization_key", ""))) {
            return status("0", "Invalid organization key.");
        }
        if (find(x -> x.email.equalsIgnoreCase(email)) != null) {
            return status("0", "This email is already registered.");
        }
        if (find(x -> x.mobile.equals(mobile)) != null) {
            return status("0", "This mobile number is already registered.");
        }
        User referrer = find(x -> x.inviteCode.equalsIgnoreCase(referral));
        if (!referral.isEmpty() && referrer == null) {
            return status("0", "Invalid referral code.");
        }
        User u = new User(String.valueOf(nextId++));
        u.org = r.get("user_organization_key").toUpperCase(Locale.ROOT);
        u.name = r.get("name", "").trim();
        u.email = email;
        u.mobile = mobile;
        u.phoneCode = r.get("phone_code", "");
        u.password = r.get("password", "");
        u.gender = r.get("gender", "");
        u.fbId = r.get("fb_id");
        String letters = u.name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        u.inviteCode = letters.substring(0, Math.min(5, letters.length())) + u.id;
        users.put(u.id, u);
        if (referrer != null) {
            u.referredBy = referrer.id;
            referrer.credit += Double.parseDouble(settings.get("referral_bonus"));
            notify(referrer.id, "Referrals", u.name + " signed up with your invite code: "
                    + settings.get("currency") + " " + settings.get("referral_bonus") + " ride credit added.");
        }
        startSession(u, r);
        sendCode(u.mobile);
        return session(u, "Registered successfully. A verification code has been sent to " + u.mobile + ".");
    }

    private Object checkEmail(Backend.Request r, User ignored) {
        String email = r.get("email", "");
        return find(x -> x.email.equalsIgnoreCase(email)) != null
                ? status("0", "This email is already registered.") : status("1", "This email is available.");
    }

    /** Sends a code to a user's number, to a number the caller changes to, or to a new number. */
    private Object sendSms(Backend.Request r, User caller) {
        String mobile = r.get("mobile", "");
        User owner = find(x -> x.mobile.equals(mobile));
        if (owner != null && caller != null && owner != caller) {
            return status("0", "This mobile number is already registered.");
        }
        if ("1".equals(r.get("change_number"))) {
            if (caller == null) {
                return status("3", "Your session has expired. Please log in again.");
            }
            caller.mobile = mobile;
            caller.verified = false;
        } else if (owner == null && caller == null) {
            return status("0", "No account is registered with this mobile number.");
        }
        sendCode(mobile);
        return status("1", "A verification code has been sent to " + mobile + ".");
    }

    private Object checkCode(Backend.Request r, User caller) {
        String mobile = r.get("mobile", "");
        if (!r.get("verificationcode", "").equals(codes.get(mobile))) {
            return status("0", "Invalid verification code.");
        }
        if ("1".equals(r.get("is_edit"))) {
            return status("1", "Mobile number verified.");
        }
        User u = find(x -> x.mobile.equals(mobile));
        if (u == null) {
            return status("0", "No account is registered with this mobile number.");
        }
        u.verified = true;
        return session(u, "Mobile number verified.");
    }

    private Object forgotPassword(Backend.Request r, User ignored) {
        String email = r.get("email", "");
        User u = find(x -> x.email.equalsIgnoreCase(email));
        if (u == null) {
            return status("0", "No account is registered with this email.");
        }
        System.out.println("[mail to " + u.email + "] Reset your password: https://admin.rideservice.example/reset/"
                + UUID.randomUUID());
        return status("1", "A link to reset your password has been sent to " + u.email + ".");
    }

    private Object logout(Backend.Request r, User u) {
        u.token = null;
        u.pushToken = null;
        return status("1", "Logged out successfully.");
    }

    private Object updateToken(Backend.Request r, User u) {
        u.pushToken = r.get("token");
        return status("1", "Token updated.");
    }

    private Object checkUpgrade(Backend.Request r, User u) {
        Map<String, Object> m = status("1", "");
        m.putAll(paymentFields(u));
        return m;
    }

    /** The app's start state: the user's current trip from the trips part, else home. */
    private Object screenState(Backend.Request r, User u) {
        if (compareVersions(r.get("sub_version", "0"), settings.get("latest_version")) < 0) {
            return status("7", "A new version of the app is available. Please update to continue.");
        }
        Map<String, Object> m = status("1", "");
        m.put("statecode", 0);
        m.put("user_data", userData(u));
        m.put("country_currency", settings.get("currency"));
        m.put("credit_on_off", u.creditOn);
        m.put("credits", String.format(Locale.US, "%.2f", u.credit));
        m.put("applied_promocode", u.promoCodes.isEmpty() ? "" : u.promoCodes.get(0));
        m.put("business_profile_acivated", u.employeeId.isEmpty() ? "0" : "1");
        m.put("employee_id", u.employeeId);
        for (String key : new String[]{"is_tax_enable", "contacts_sos_feature", "is_display_credit", "is_slider_type",
                "tip_feature_status", "business_model", "business_card_enable", "show_promocode_on_confirmation",
                "is_show_cancel_reason", "is_preferred_scheduled", "is_negotiation_feature_enabled"}) {
            m.put(key, settings.get(key));
        }
        m.putAll(paymentFields(u));
        Map<String, Object> trip = backend.trips.screenState(u.id);
        if (trip != null) {
            m.putAll(trip);
        }
        return m;
    }

    private void startSession(User u, Backend.Request r) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.pushToken = r.get("token");
        u.deviceId = r.get("device_id");
        u.language = r.get("language");
    }

    private void sendCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        sms(mobile, "Your verification code is " + code + ".");
    }

    private void sms(String to, String text) {
        System.out.println("[sms to " + to + "] " + text);
        texts.add(new String[]{to, text});
    }

    /** What login, sign-up, verification and document upload answer: the session and where to go next. */
    private Map<String, Object> session(User u, String message) {
        Map<String, Object> m = status("1", message);
        m.put("userid", u.id);
        m.put("securetoken", u.token);
        m.put("mobile", u.mobile);
        // 1111: verify the number; 1117: give a billing address; 1009: upload the mandatory documents; 0: signed in.
        boolean docsMissing = false;
        for (String[] d : rows("document")) {
            docsMissing |= d[5].equals("1") && !u.documents.containsKey(d[1]);
        }
        boolean addressMissing = settings.get("address_verification").equals("1") && !backend.payments.billing.containsKey(u.id);
        m.put("statecode", !u.verified ? "1111" : addressMissing ? "1117" : docsMissing ? "1009" : "0");
        if (docsMissing) {
            m.put("display_register_documents", documentFields());
        }
        m.put("user_data", userData(u));
        m.put("ratting", rating(u));
        m.put("is_slider_type", settings.get("is_slider_type"));
        m.put("tip_feature_status", settings.get("tip_feature_status"));
        m.put("business_model", settings.get("business_model"));
        m.put("business_card_enable", settings.get("business_card_enable"));
        m.put("business_profile_acivated", u.employeeId.isEmpty() ? "0" : "1");
        m.put("employee_id", u.employeeId);
        m.putAll(paymentFields(u));
        return m;
    }

    /** The payment settings and the user's default payment, from the payments part. */
    private Map<String, Object> paymentFields(User u) {
        List<Map<String, Object>> types = backend.payments.paymentTypes();
        Map<String, Object> m = map("org_payment_type", backend.payments.setting("gateway"), "PaymentType", types,
                "payment_type_count", types.size(), "stripe_publish_key", backend.payments.setting("stripe_publish_key"),
                "stripe_cust_id", backend.payments.stripeCustomer(u.id));
        if (backend.payments.defaultCard(u.id) != null) {
            m.put("defaultcard", backend.payments.defaultCard(u.id));
        }
        return m;
    }

    // ---- profile and settings ----

    private Object viewProfile(Backend.Request r, User u) {
        String driverId = r.get("driver_userid");
        if (driverId == null) {
            return with(status("1", ""), "data", map("name", u.name, "email", u.email, "phone_code", u.phoneCode,
                    "mobile", u.mobile, "profilepic", u.profilePic, "rating", Double.parseDouble(rating(u))));
        }
        Driver d = drivers.get(driverId);
        if (d == null) {
            return status("0", "No such driver.");
        }
        return with(status("1", ""), "data", map("name", d.name, "mobile", d.mobile, "profilepic", d.profilePic,
                "rating", d.rating, "car_number", d.carNumber, "car_model", d.carModel, "car_color", d.carColor,
                "seating_capacity", d.seats, "call_masking", settings.get("call_masking")));
    }

    private Object editProfile(Backend.Request r, User u) {
        String email = r.get("email", u.email), mobile = r.get("mobile", u.mobile), pic = r.get("profilepic", "null");
        if (find(x -> x != u && x.email.equalsIgnoreCase(email)) != null) {
            return status("0", "This email is already registered.");
        }
        if (find(x -> x != u && x.mobile.equals(mobile)) != null) {
            return status("0", "This mobile number is already registered.");
        }
        u.name = r.get("name", u.name);
        u.email = email;
        u.mobile = mobile;
        u.phoneCode = r.get("phone_code", u.phoneCode);
        u.gender = r.get("gender", u.gender);
        if (!pic.equals("null")) { // the app sends "null" when there is no picture
            u.profilePic = pic;
        }
        return with(status("1", "Profile updated successfully."), "user_data", userData(u));
    }

    private Object changePassword(Backend.Request r, User u) {
        if (!u.password.equals(r.get("currentpassword"))) {
            return status("0", "The current password is incorrect.");
        }
        u.password = r.get("newpassword", "");
        u.token = null;
        return status("1", "Password changed. Please log in again.");
    }

    private Object language(Backend.Request r, User u) {
        u.language = r.get("language");
        return status("1", "Language updated.");
    }

    private Object creditOnOff(Backend.Request r, User u) {
        u.creditOn = r.get("credit_on_off", u.creditOn);
        return status("1", u.creditOn.equals("1") ? "Ride credits will be used on your trips."
                : "Ride credits will not be used on your trips.");
    }

    private Map<String, Object> userData(User u) {
        return map("email", u.email, "mobile", u.mobile, "name", u.name, "phone_code", u.phoneCode,
                "profilepic", u.profilePic, "gender", u.gender, "ratting", rating(u));
    }

    /** The average of the reviews drivers gave the user. */
    private static String rating(User u) {
        double sum = 0;
        for (Map<String, Object> review : u.reviews) {
            sum += Double.parseDouble(String.valueOf(review.get("ratting")));
        }
        return String.format(Locale.US, "%.1f", u.reviews.isEmpty() ? 0 : sum / u.reviews.size());
    }

    // ---- emergency contacts ----

    private Object addContacts(Backend.Request r, User u) {
        for (Map<String, Object> c : objects(r.get("contacts", "[]"))) {
            if (u.contacts.stream().noneMatch(x -> x.get("mobile").equals(c.get("mobile")))) {
                u.contacts.add(map("name", c.get("name"), "mobile", c.get("mobile")));
            }
        }
        return status("1", "Emergency contacts saved.");
    }

    private Object deleteContact(Backend.Request r, User u) {
        String mobile = r.get("contacts", "");
        return u.contacts.removeIf(x -> x.get("mobile").equals(mobile))
                ? status("1", "Emergency contact removed.") : status("0", "No such emergency contact.");
    }

    private Object sos(Backend.Request r, User u) {
        if (u.contacts.isEmpty()) {
            return status("0", "Add an emergency contact first.");
        }
        String text = u.name + " needs help on trip " + r.get("request_id", "") + "."
                + (r.get("lat") == null ? "" : " Location: https://maps.google.com/?q=" + r.get("lat") + "," + r.get("long"));
        for (Map<String, Object> c : u.contacts) {
            sms(String.valueOf(c.get("mobile")), text);
        }
        return status("1", "Your emergency contacts have been alerted.");
    }

    // ---- drivers ----

    private Object setPreferred(Backend.Request r, User u) {
        Driver d = drivers.get(r.get("driver_userid", ""));
        if (d == null) {
            return status("0", "No such driver.");
        }
        u.preferredDrivers.add(d.id);
        return status("1", d.name + " is now one of your preferred drivers.");
    }

    private Object deletePreferred(Backend.Request r, User u) {
        return u.preferredDrivers.remove(r.get("driver_userid", ""))
                ? status("1", "Driver removed from your preferred drivers.") : status("0", "This driver is not one of your preferred drivers.");
    }

    /** The user's preferred drivers with their distance from the pickup and their car type's fares. */
    private Object preferred(Backend.Request r, User u) {
        double lat = Double.parseDouble(r.get("pick_lat")), lng = Double.parseDouble(r.get("pick_lon"));
        List<Object> list = new ArrayList<>();
        for (String id : u.preferredDrivers) {
            Driver d = drivers.get(id);
            Map<String, Object> type = carType(d.carTypeId);
            list.add(map("name", d.name, "car_id", d.carTypeId, "driver_userid", d.id, "profilepic", d.profilePic,
                    "car_type", type.get("name"), "car_icon", type.get("car_icon"), "rating", d.rating,
                    "lat_long", map("lat", d.lat, "lon", d.lng),
                    "distance", Math.round(Maps.distance(lat, lng, d.lat, d.lng) / 10) / 100.0,
                    "driver_availability", d.busy ? "0" : "1", "distance_measurement", settings.get("distance_measurement"),
                    "base_fare", type.get("base_fare"), "minute_fare", type.get("minute_fare"),
                    "mile_fare", type.get("mile_fare"), "minimum_fare", type.get("minimum_fare"),
                    "fare_percent", type.get("fare_percent")));
        }
        Map<String, Object> m = with(status("1", ""), "detail", list);
        m.put("is_preferred_scheduled", settings.get("is_preferred_scheduled"));
        m.put("preferred_threshold_time", Integer.parseInt(settings.get("preferred_threshold_time")));
        m.put("area_specific", "0");
        m.put("area_price_percent", "0");
        return m;
    }

    /** Free drivers near the pickup, the nearest one, and (when asked) the car types. */
    private Object allDrivers(Backend.Request r, User u) {
        double lat = Double.parseDouble(r.get("pick_lat")), lng = Double.parseDouble(r.get("pick_lon"));
        List<Object> near = new ArrayList<>();
        Driver nearest = null;
        for (Driver d : drivers.values()) {
            double metres = Maps.distance(lat, lng, d.lat, d.lng);
            if (d.busy || metres > Double.parseDouble(settings.get("nearby_km")) * 1000) {
                continue;
            }
            near.add(map("name", d.name, "driver_userid", d.id, "passenger_seater", d.seats,
                    "latlong", map("lat", d.lat, "lon", d.lng), "car_type_id", d.carTypeId));
            if (nearest == null || metres < Maps.distance(lat, lng, nearest.lat, nearest.lng)) {
                nearest = d;
            }
        }
        Map<String, Object> m = with(status("1", ""), "detail", near);
        m.put("extra_charge_percent", 0);
        if (nearest == null) {
            m.put("car_not_available", "No cars are available near you right now.");
        } else {
            m.put("near_latlong", map("lat", nearest.lat, "lon", nearest.lng));
            m.put("near_driver_userid", nearest.id);
            m.put("near_driver_name", nearest.name);
            m.put("seating_capacity", nearest.seats);
        }
        if ("1".equals(r.get("is_required_cartype"))) {
            m.put("carTypeList", map("carType", backend.trips.carTypes(), "country_currency", settings.get("currency"),
                    "distance_measurement", settings.get("distance_measurement"), "area_specific", 0, "area_price_percent", 0));
        }
        return m;
    }

    private Map<String, Object> carType(String id) {
        for (Map<String, Object> type : backend.trips.carTypes()) {
            if (id.equals(String.valueOf(type.get("car_type_id")))) {
                return type;
            }
        }
        return map();
    }

    // ---- documents, pages, messages ----

    private List<Object> documentFields() {
        List<Object> list = new ArrayList<>();
        for (String[] d : rows("document")) {
            list.add(map("field_key", d[1], "field_label", d[2], "directory_name", d[3], "type", d[4],
                    "is_mandatory", d[5], "min_image_count", d[6], "max_image_count", d[7],
                    "to_show_expiry_date", d[8], "expiry_date_key", d[9]));
        }
        return list;
    }

    /** Keeps the uploaded images (a JSON list of URLs per field) and expiry dates the app sends. */
    private Object documents(Backend.Request r, User u) {
        for (String[] d : rows("document")) {
            for (String key : new String[]{d[1], d[9]}) {
                if (r.get(key) != null) {
                    u.documents.put(key, r.get(key));
                }
            }
        }
        return session(u, "Documents uploaded.");
    }

    private Object page(Backend.Request r, User u) {
        for (String[] p : rows("page")) {
            if (p[1].equals(r.get("PageId"))) {
                return with(status("1", ""), "staticpages", map("content", p[3]));
            }
        }
        return status("0", "No such page.");
    }

    private Object pageFields(Backend.Request r, User u) {
        List<Object> list = new ArrayList<>();
        for (String[] p : rows("page")) {
            Map<String, Object> field = map("field_label", p[2], "field_key", p[1]);
            if (p[1].equals("call_customer_care")) {
                field.put("customer_care_number", p[3]);
            } else if (p[1].equals("website")) {
                field.put("website", p[3]);
            }
            list.add(field);
        }
        return with(status("1", ""), "BankFields", list);
    }

    private Object contactUs(Backend.Request r, User u) {
        messages.add(new String[]{u.id, r.get("comment", "")});
        return status("1", "Thank you for writing to us, " + u.name + ". We will get back to you soon.");
    }

    // ---- promo codes, offers, notifications, charity, referrals, business profile ----

    private Object addPromo(Backend.Request r, User u) {
        String[] p = promo(r.get("promo_code", "").trim());
        if (p == null) {
            return status("0", "Invalid promo code.");
        }
        if (LocalDate.parse(p[4]).isBefore(LocalDate.now())) {
            return status("0", "This promo code has expired.");
        }
        if (u.promoCodes.contains(p[1])) {
            return status("0", "You have already added this promo code.");
        }
        u.promoCodes.add(p[1]);
        notify(u.id, "Offers", "Promo code " + p[1] + " added: " + p[3] + ".");
        Map<String, Object> m = with(status("1", "Promo code added."), "promocodelist", promoList(u));
        m.put("detail", promoRow(p));
        return m;
    }

    private List<Object> promoList(User u) {
        List<Object> list = new ArrayList<>();
        for (String code : u.promoCodes) {
            list.add(promoRow(promo(code)));
        }
        return list;
    }

    private static Map<String, Object> promoRow(String[] p) {
        return map("promo_code", p[1], "benefit", p[2], "description", p[3], "expiry_date", p[4]);
    }

    private Object offers(Backend.Request r, User u) {
        List<Object> list = new ArrayList<>();
        for (String[] o : rows("offer")) {
            Map<String, Object> offer = map("description", o[2]);
            if (!o[1].isEmpty()) {
                offer.put("image", o[1]);
            }
            list.add(offer);
        }
        return with(status("1", ""), "data", list);
    }

    /** The user's notifications grouped by label. */
    private Object notifications(Backend.Request r, User u) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (String[] n : u.notifications) {
            groups.computeIfAbsent(n[0], k -> new ArrayList<>()).add(map("messages", n[1]));
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((label, data) -> list.add(map("label", label, "data", data)));
        return with(status("1", ""), "notification", list);
    }

    private Object charities(Backend.Request r, User u) {
        List<Object> list = new ArrayList<>();
        for (String[] c : rows("charity")) {
            list.add(map("id", c[1], "name", c[2], "amount", c[3], "who_will_pay", c[4],
                    "is_selected", c[1].equals(u.charityId) ? "1" : "0"));
        }
        return with(status("1", ""), "data", list);
    }

    /** Keeps the charity the user donates to ("" skips donating). */
    private Object chooseCharity(Backend.Request r, User u) {
        String id = r.get("charity_id", "");
        for (String[] c : rows("charity")) {
            if (c[1].equals(id)) {
                u.charityId = id;
                return status("1", "Thank you! " + c[3] + "% of your fares will go to " + c[2] + ".");
            }
        }
        if (!id.isEmpty()) {
            return status("0", "No such charity.");
        }
        u.charityId = "";
        return status("1", "Your fares will not include a donation.");
    }

    /** The user's invite code and the users who signed up with it (InvitecodeBean and ResponseBean forms). */
    private Object referrals(Backend.Request r, User u) {
        List<Object> used = new ArrayList<>();
        for (User x : users.values()) {
            if (u.id.equals(x.referredBy)) {
                used.add(map("name", x.name, "user_type", "1", "triplimit", settings.get("referral_trip_limit"),
                        "bonusamt", settings.get("referral_bonus"), "bonustype", settings.get("referral_bonus_type"),
                        "credit_apply", "1", "expiry_date",
                        x.created.plusDays(Long.parseLong(settings.get("referral_valid_days"))).toString()));
            }
        }
        Map<String, Object> m = with(status("1", ""), "referral_code", u.inviteCode);
        m.put("message_txt", String.format(settings.get("referral_message"), settings.get("currency"), settings.get("referral_bonus")));
        m.put("message_share", String.format(settings.get("referral_share"), u.inviteCode));
        m.put("referral_used_data", used);
        return m;
    }

    /** Links the user's business profile by the employee code the company gave. */
    private Object associate(Backend.Request r, User u) {
        for (String[] e : rows("employee")) {
            if (e[1].equalsIgnoreCase(r.get("associate_code", "").trim())) {
                u.employeeId = e[2];
                return with(status("1", "Business profile activated."), "employee_id", e[2]);
            }
        }
        return status("0", "Invalid employee code.");
    }

    // ---- helpers ----

    private User find(Predicate<User> p) {
        for (User u : users.values()) {
            if (p.test(u)) {
                return u;
            }
        }
        return null;
    }

    /** The settings rows of one kind (such as "document"), as read from accounts.txt. */
    public List<String[]> rows(String kind) {
        return rows.getOrDefault(kind, List.of());
    }

    private static Map<String, Object> status(String status, String message) {
        return map("response_status", status, "message", message);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static final Pattern OBJECT = Pattern.compile("\\{(.*?)\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Reads the app's JSON array of flat string objects, such as [{"name":"A","mobile":"+91..."}]. */
    private static List<Map<String, Object>> objects(String json) {
        List<Map<String, Object>> list = new ArrayList<>();
        Matcher o = OBJECT.matcher(json);
        while (o.find()) {
            Map<String, Object> m = new LinkedHashMap<>();
            Matcher f = FIELD.matcher(o.group(1));
            while (f.find()) {
                m.put(f.group(1), f.group(2).replaceAll("\\\\(.)", "$1")); // undoes the \" \\ \/ escapes of org.json
            }
            list.add(m);
        }
        return list;
    }
}
