package com.bravenix.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in (see Backend): payment types, the default payment, saved cards per
 * gateway, billing address, PayU hashes, Paytm checksums and the Paytm wallet sign-in, and the
 * Paytm and PayPal hosts the app calls directly, and the web payment pages of ZainCash, GTPay,
 * SSLCommerz and PayPal. Gateways are billing services that can't be had
 * here: nothing is ever charged, so a payment or add-money answers as not completed. Settings
 * (payment types offered, gateway keys) are in payments.txt.
 */
public class Payments {

    /** An answer that is an HTML page rather than JSON. */
    public static final class Page {
        public final String html;

        Page(String html) {
            this.html = html;
        }

        @Override
        public String toString() {
            return html;
        }
    }

    /** A saved card, masked: no full number and no CVV are kept. */
    static final class Card {
        final String id = "card_" + hex(12);
        String gateway, brand, last4;
        Integer month, year;
    }

    /** API field names of the Paytm order fields and their Paytm names, which checksums cover. */
    private static final Map<String, String> PAYTM = Map.ofEntries(Map.entry("callback_url", "CALLBACK_URL"),
            Map.entry("chanel_id", "CHANNEL_ID"), Map.entry("customer_id", "CUST_ID"), Map.entry("email", "EMAIL"),
            Map.entry("industry_type_id", "INDUSTRY_TYPE_ID"), Map.entry("merchant_id", "MID"),
            Map.entry("mobile_no", "MOBILE_NO"), Map.entry("order_id", "ORDER_ID"), Map.entry("website", "WEBSITE"),
            Map.entry("transaction_amount", "TXN_AMOUNT"), Map.entry("request_type", "REQUEST_TYPE"),
            Map.entry("sso_token", "SSO_TOKEN"));

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Backend backend;
    private final List<Map<String, Object>> types = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();

    private final Map<String, List<Card>> cards = new HashMap<>();              // user id -> cards
    private final Map<String, Map<String, Object>> defaults = new HashMap<>();  // user id -> default payment
    private final Map<String, String> stripeCustomers = new HashMap<>();        // user id -> Stripe customer
    public final Map<String, Map<String, String>> billing = new HashMap<>();   // user id -> billing address
    private final Map<String, String> wallets = new HashMap<>();                // user id -> linked Paytm token
    private final Map<String, String> orders = new HashMap<>();                 // Paytm order id -> amount
    // The Paytm wallet side: OTP per phone, sign-in state -> {phone, client id}, token -> phone.
    private final Map<String, String> paytmOtps = new HashMap<>();
    private final Map<String, String[]> paytmStates = new HashMap<>();
    private final Map<String, String> paytmTokens = new HashMap<>();
    public final Map<String, Double> paytmBalances = new HashMap<>();           // phone -> balance
    // The PayPal side: access tokens and the card vault.
    private final Map<String, Long> paypalTokens = new HashMap<>();
    private final Map<String, Card> paypalVault = new HashMap<>();
    private final Map<String, String> gtpayTransactions = new HashMap<>();     // GTPay transaction id -> request id

    Payments(Backend backend) {
        this.backend = backend;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Payments.class.getResourceAsStream("payments.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                if (f[0].trim().equals("key")) {
                    settings.put(f[1].trim(), f[2].trim());
                    continue;
                }
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("paymenttype_id", f[1].trim());
                type.put("name", f[2].trim());
                type.put("label", f[3].trim());
                type.put("authentication_amount", Double.parseDouble(f[4].trim()));
                type.put("auth_currency", f[5].trim());
                type.put("static_pre_authorization", f[6].trim());
                types.add(type);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- For the other parts (login and app status carry these) ----

    /** The payment types offered, in the "PaymentType" shape. */
    public List<Map<String, Object>> paymentTypes() {
        return types;
    }

    /** The user's default payment in the "defaultcard" shape. */
    public Map<String, Object> defaultCard(String userId) {
        // A rider who never chose one pays by the first type offered (cash).
        Map<String, Object> chosen = defaults.get(userId);
        return chosen != null ? chosen : Map.of("payment_type", paymentTypes().get(0).get("paymenttype_id"));
    }

    /** The user's Stripe customer id ("" before the first card). */
    public String stripeCustomer(String userId) {
        return stripeCustomers.getOrDefault(userId, "");
    }

    /** A server setting of payments.txt: gateway, stripe_publish_key, payu_key. */
    public String setting(String name) {
        return settings.get(name);
    }

    /** The last Paytm OTP sent to this phone. */
    public String lastPaytmOtp(String phone) {
        return paytmOtps.get(phone);
    }

    Object answer(Backend.Request r) {
        switch (r.name) {
            case "getpaymenttype": return status("1", null, "PaymentType", types);
            case "setdefaultpayment": return setDefault(r);
            case "add_card": return addCard(r, "stripe");
            case "add_card_paypal": return addCard(r, "paypal");
            case "add_card_moip": return addCard(r, "moip");
            case "add_card_paystack": return addCard(r, "paystack");
            case "add_card_peach": return addCard(r, "peach");
            case "add_card_byebnk": return addCard(r, "byebnk");
            case "Add_card_braintree": return addCard(r, "braintree");
            case "get_card_list": return cardList(r, "stripe");
            case "get_card_list_paypal": return cardList(r, "paypal");
            case "get_card_list_moip": return cardList(r, "moip");
            case "get_card_list_paystack": return cardList(r, "paystack");
            case "get_card_list_peach": return cardList(r, "peach");
            case "get_card_list_byebnk": return cardList(r, "byebnk");
            case "Get_card_list_braintree": return cardList(r, "braintree");
            case "delete_card": return deleteCard(r, "stripe");
            case "delete_card_paypal": return deleteCard(r, "paypal");
            case "delete_card_moip": return deleteCard(r, "moip");
            case "delete_card_paystack": return deleteCard(r, "paystack");
            case "delete_card_peach": return deleteCard(r, "peach");
            case "delete_card_byebnk": return deleteCard(r, "byebnk");
            case "Delete_card_braintree": return deleteCard(r, "braintree");
            case "setwalletdata": return setWallet(r);
            case "getbillingdata": return setBilling(r);
            case "getHashes": return payuHashes(r);
            case "threedsecure": return threeDSecure(r);
            case "zaincash": return unpaid("ZainCash", r.get("request_id", ""), null, r);
            case "requestdatasslc": return unpaid("SSLCommerz", r.get("request_id", ""), r.get("amount"), r);
            case "requestdatapaypal": return unpaid("PayPal", r.get("request_id", ""), r.get("transaction_amount"), r);
            case "requestdatagtpay": return gtpay(r);
            case "Gtpaycallbackurl": return gtpayCallback(r);
            case "generatepaytmchecksum":
            case "generatepaytmchecksumautodebit": return paytmChecksum(r);
            case "gettxnstatus": return paytmStatus(r.get("order_id"));
            case "paytmresponse": return paytmResponse(r);
            case "addmoneypaytmchecksum": return addMoney(r);
            case "processTransaction": return paytmProcess(r);
            case "paytmCallback": return paytmCallback(r);
            case "otp": return paytmOtp(r, json(r.body));       // /signin/otp and /signin/validate/otp
            case "details": return paytmDetails(r.headers.get("session_token"));
            case "checkUserBalance": return paytmBalance(r.headers.get("ssotoken"));
            case "token": return paypalToken(r);                // /v1/oauth2/token
            case "credit-card": return paypalVault(r);         // /v1/vault/credit-card
            default: return null;
        }
    }

    /**
     * A trip paid by a saved card (Paymentadjustment with payment type 2). The card is never
     * charged here: the bank asks for 3-D Secure, and the answer names its page.
     */
    public Map<String, Object> chargeCard(Backend.Request r, String tripId) {
        Card card = find(caller(r), null, r.get("stripe_card_id"));
        if (card == null) {
            return status("0", "No such card", null, null);
        }
        Map<String, Object> m = status("30", "Your bank asks for 3-D Secure", null, null);
        m.put("is_stripe_3d_secure", "1");
        m.put("3d_secure_transaction_url", "https://admin.rideservice.example/v1.0/api/threedsecure?request_id="
                + tripId + "&card_id=" + card.id);
        return m;
    }

    /** The bank's 3-D Secure page: it can't be reached here, so it returns to the app unpaid. */
    private Object threeDSecure(Backend.Request r) {
        return new Page("<html><head><meta http-equiv=\"refresh\" content=\"0;url=spaxi://payment_failed\"></head>"
                + "<body>3-D Secure for trip " + html(r.get("request_id", "")) + ": the bank can't be reached; nothing was charged."
                + "</body></html>");
    }

    // ---- Web payment pages (ZainCash, GTPay, SSLCommerz, PayPal): the gateways can't be reached ----

    /** Why a trip's fare can't be paid as asked (no such trip, not ended, paid, other amount), or null. */
    private String dueProblem(String requestId, String amount, Backend.Request r) {
        Trips.Trip t = backend.trips.trip(requestId);
        String organization = r.get("user_organization_key");
        if (organization != null && !organization.equalsIgnoreCase(backend.accounts.settings.get("organization_key"))) {
            return "Invalid organization key.";
        }
        if (t == null || t.status != Trips.ENDED) {
            return "Trip " + requestId + " has no fare to pay.";
        }
        if (t.paid) {
            return "Trip " + requestId + " has already been paid.";
        }
        double due = Double.parseDouble((String) t.fare.get("actual_payment"));
        try {
            if (amount != null && Math.abs(Double.parseDouble(amount) - due) > 0.005) {
                return "The amount " + amount + " is not the fare of trip " + requestId + ".";
            }
        } catch (NumberFormatException e) {
            return "The amount " + amount + " is invalid.";
        }
        return null;
    }

    /**
     * A gateway's payment page for a trip's fare: the gateway can't be reached here, so nothing is
     * charged, and the page ends on the app's spaxi://payment_failed link.
     */
    private Object unpaid(String gateway, String requestId, String amount, Backend.Request r) {
        String problem = dueProblem(requestId, amount, r);
        return failedPage(gateway, problem != null ? problem
                : "Trip " + requestId + ": " + gateway + " can't be reached; nothing was charged.");
    }

    private static Page failedPage(String gateway, String message) {
        return new Page("<html><head><meta http-equiv=\"refresh\" content=\"0;url=spaxi://payment_failed\"></head>"
                + "<body><h3>" + html(gateway) + "</h3><p>" + html(message) + "</p></body></html>");
    }

    /**
     * GTPay's page: checks the customer and the fare of the trip (the echo data), and posts the
     * transaction's result, not completed, to the notification URL (Gtpaycallbackurl), as GTPay does.
     */
    private Object gtpay(Backend.Request r) {
        String requestId = r.get("gtpay_echo_data", "");
        String problem = dueProblem(requestId, r.get("gtpay_tranx_amt"), r);
        Trips.Trip t = backend.trips.trip(requestId);
        if (problem == null && !t.userId.equals(r.get("gtpay_cust_id"))) {
            problem = "Customer " + r.get("gtpay_cust_id", "") + " did not take trip " + requestId + ".";
        }
        String id = "GTP" + hex(6).toUpperCase();
        gtpayTransactions.put(id, requestId);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("gtpay_tranx_id", id);
        result.put("gtpay_tranx_status_code", "Z0");
        result.put("gtpay_tranx_status_msg", problem != null ? problem : "The bank can't be reached; nothing was charged.");
        result.put("gtpay_tranx_amt", r.get("gtpay_tranx_amt", ""));
        result.put("gtpay_cust_id", r.get("gtpay_cust_id", ""));
        result.put("gtpay_echo_data", requestId);
        StringBuilder form = new StringBuilder("<html><body><form method=\"post\" name=\"f1\" "
                + "action=\"https://admin.rideapp.example/v1.0/api/Gtpaycallbackurl\">");
        result.forEach((k, v) -> form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                .append(html(v)).append("\">"));
        return new Page(form.append("</form><script>document.f1.submit();</script></body></html>").toString());
    }

    /** GTPay's notification of a transaction: it was not completed; the page returns to the app unpaid. */
    private Object gtpayCallback(Backend.Request r) {
        String id = r.get("gtpay_tranx_id", "");
        String requestId = gtpayTransactions.get(id);
        return failedPage("GTPay", requestId == null ? "No such GTPay transaction " + id + "."
                : "Trip " + requestId + ", transaction " + id + ": " + r.get("gtpay_tranx_status_msg", "not completed"));
    }

    // ---- Default payment and cards ----

    private Object setDefault(Backend.Request r) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        Map<String, String> d = json(r.get("defaultcard", "{}").getBytes(StandardCharsets.UTF_8));
        String type = d.get("payment_type");
        if (types.stream().noneMatch(t -> t.get("paymenttype_id").equals(type))) {
            return status("0", "This payment type is not available", null, null);
        }
        Card card = null;
        if (type.equals("2")) {
            card = find(user, d.get("org_payment_type"), d.get("card_id"));
            if (card == null) {
                return status("0", "No such card", null, null);
            }
        }
        defaults.put(user, defaultCard(d.get("user_organization_key"), user, type, card));
        return status("1", "Default payment updated", null, null);
    }

    private static Map<String, Object> defaultCard(String organization, String user, String type, Card card) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_organization_key", organization);
        d.put("userid", user);
        d.put("payment_type", type);
        if (card != null) {
            d.put("last_digit", card.last4);
            d.put("card_id", card.id);
            d.put("card_brand", card.brand);
        }
        return d;
    }

    /**
     * Adds a card. Gateways that get the number check it (Luhn, brand from its prefix, expiry);
     * Braintree and Paystack send only their token, and their card is kept by that token alone.
     */
    private Object addCard(Backend.Request r, String gateway) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        String number = first(r, "card_number", "number");
        String month = first(r, "expiry_month", "expire_month", "expiration_month");
        String year = first(r, "expiry_year", "expire_year", "expiration_year");
        String token = first(r, "stripe_token", "card_token", "reference_number");
        Card card = new Card();
        card.gateway = gateway;
        card.brand = "";
        card.last4 = "";
        if (number != null && gateway.equals("stripe")) {
            // Stripe keeps the card behind the token; the app sends only its last four digits.
            card.last4 = number;
        } else if (number != null) {
            number = number.replace(" ", "");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                return status("0", "Your card number is incorrect", null, null);
            }
            card.brand = brand(number);
            card.last4 = number.substring(number.length() - 4);
        }
        if (month != null || year != null) {
            try {
                card.month = Integer.valueOf(month);
                card.year = Integer.parseInt(year) < 100 ? 2000 + Integer.parseInt(year) : Integer.valueOf(year);
                if (YearMonth.of(card.year, card.month).isBefore(YearMonth.now())) {
                    return status("0", "Your card has expired", null, null);
                }
            } catch (RuntimeException e) {
                return status("0", "Your card's expiry date is invalid", null, null);
            }
        }
        if (number == null ? token == null || token.isEmpty() : gateway.equals("stripe") && (token == null || token.isEmpty())) {
            return status("0", "The card details are missing", null, null);
        }
        Map<String, Object> answer = status("1", "Card added", null, null);
        if (gateway.equals("stripe")) {
            String customer = r.get("cust_id");
            if (customer != null && !customer.equals(stripeCustomers.get(user))) {
                return status("0", "No such customer: " + customer, null, null);
            }
            customer = stripeCustomers.computeIfAbsent(user, u -> "cus_" + hex(14));
            answer.put("card_id", card.id);
            answer.put("stripe_cust_id", customer);
        }
        cards.computeIfAbsent(user, u -> new ArrayList<>()).add(card);
        return answer;
    }

    private Object cardList(Backend.Request r, String gateway) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        if (gateway.equals("stripe") && !r.get("cust_id", "").equals(stripeCustomers.get(user))) {
            return status("0", "No such customer: " + r.get("cust_id", ""), null, null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : cards.getOrDefault(user, List.of())) {
            if (c.gateway.equals(gateway)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("card_id", c.id);
                m.put("brand", c.brand);
                m.put("last4", c.last4);
                m.put("exp_month", c.month);
                m.put("exp_year", c.year);
                list.add(m);
            }
        }
        return status("1", null, "data", list);
    }

    /** Deletes a card; if it was the default, the default moves to the first card left, if any. */
    private Object deleteCard(Backend.Request r, String gateway) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        Card card = find(user, gateway, r.get("card_id"));
        if (card == null) {
            return status("0", "No such card", null, null);
        }
        cards.get(user).remove(card);
        Map<String, Object> d = defaults.get(user);
        if (d != null && card.id.equals(d.get("card_id"))) {
            Card next = cards.get(user).stream().filter(c -> c.gateway.equals(gateway)).findFirst().orElse(null);
            if (next == null) {
                defaults.remove(user);
            } else {
                defaults.put(user, defaultCard((String) d.get("user_organization_key"), user, "2", next));
            }
        }
        return status("1", "Card deleted", null, null);
    }

    private Card find(String user, String gateway, String id) {
        for (Card c : cards.getOrDefault(user, List.of())) {
            if (c.id.equals(id) && (gateway == null || c.gateway.equals(gateway))) {
                return c;
            }
        }
        return null;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = number.charAt(i) - '0';
            if (k % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brand(String number) {
        int p2 = Integer.parseInt(number.substring(0, 2));
        int p4 = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) return "Visa";
        if (p2 >= 51 && p2 <= 55 || p4 >= 2221 && p4 <= 2720) return "MasterCard";
        if (p2 == 34 || p2 == 37) return "American Express";
        if (p4 == 6011 || p2 == 65 || p4 >= 6440 && p4 <= 6499) return "Discover";
        if (p2 == 36 || p2 == 38 || p4 >= 3000 && p4 <= 3059) return "Diners Club";
        if (p4 >= 3528 && p4 <= 3589) return "JCB";
        if (p2 == 62) return "UnionPay";
        return "Unknown";
    }

    // ---- Wallet link, billing address, PayU ----

    /** Links the user's Paytm wallet by its token, or unlinks it (is_reset=1). */
    private Object setWallet(Backend.Request r) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        if ("1".equals(r.get("is_reset"))) {
            wallets.remove(user);
            return status("1", "Your Paytm wallet has been unlinked", null, null);
        }
        if (!paytmTokens.containsKey(r.get("wallet_token", ""))) {
            return status("0", "The Paytm wallet token is invalid", null, null);
        }
        wallets.put(user, r.get("wallet_token"));
        return status("1", "Your Paytm wallet has been linked", "PaymentType", types);
    }

    private Object setBilling(Backend.Request r) {
        String user = caller(r);
        if (user == null) {
            return expired();
        }
        Map<String, String> address = new LinkedHashMap<>();
        for (String k : new String[] {"street_address", "city", "state", "country", "postal_code"}) {
            if (r.get(k, "").isBlank() && !k.equals("country")) {
                return status("0", "Please enter the full billing address", null, null);
            }
            address.put(k, r.get(k, "").trim());
        }
        billing.put(user, address);
        return status("1", "Billing address saved", null, null);
    }

    /** PayU hashes: SHA-512 over each PayU hash sequence with the server's salt. */
    private Object payuHashes(Backend.Request r) {
        String key = settings.get("payu_key");
        String salt = settings.get("payu_salt");
        String credentials = r.get("user_credentials", key + ":" + r.headers.getOrDefault("userid", ""));
        String txnid = r.get("txnid", "");
        Map<String, Object> m = new LinkedHashMap<>();
        StringBuilder payment = new StringBuilder(key);
        for (String k : new String[] {"txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5"}) {
            payment.append('|').append(r.get(k, ""));
        }
        m.put("payment_hash", sha512(payment + "||||||" + salt));
        String[][] commands = {{"get_merchant_ibibo_codes", "default"}, {"vas_for_mobile_sdk", "default"},
                {"payment_related_details_for_mobile_sdk", credentials}, {"verify_payment", txnid},
                {"delete_user_card", credentials}, {"get_user_cards", credentials},
                {"edit_user_card", credentials}, {"save_user_card", credentials}};
        for (String[] c : commands) {
            m.put(c[0] + "_hash", sha512(key + "|" + c[0] + "|" + c[1] + "|" + salt));
        }
        return m;
    }

    // ---- Paytm orders: checksums with the server's merchant key; nothing is ever charged ----

    /** Checksum over the Paytm order fields (by their Paytm names, sorted), HMAC-SHA256. */
    private String checksum(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> sorted = new TreeMap<>();
        params.forEach((k, v) -> {
            String name = PAYTM.getOrDefault(k, k);
            if (PAYTM.containsValue(name)) {
                sorted.put(name, v);
            }
        });
        sorted.forEach((k, v) -> sb.append(k).append('=').append(v).append('|'));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings.get("paytm_merchant_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes an order (kept as pending) and its checksum. */
    private Object paytmChecksum(Backend.Request r) {
        String order = r.get("order_id", "");
        if (order.isEmpty() || !r.get("transaction_amount", "").matches("\\d+(\\.\\d+)?")) {
            return status("FALSE", "The order id or amount is invalid", null, null);
        }
        if ("ADD_MONEY".equals(r.get("request_type")) && !paytmTokens.containsKey(r.get("sso_token", ""))) {
            return status("FALSE", "The Paytm wallet token is invalid", null, null);
        }
        orders.put(order, r.get("transaction_amount"));
        return status("TRUE", null, "paytmChecksum", checksum(r.params));
    }

    /** An order never completes here: it is pending (or unknown). */
    private Object paytmStatus(String order) {
        return status("0", orders.containsKey(order) ? "Transaction " + order + " is pending" : "No such order", null, null);
    }

    /** Paytm's reply for an order: its checksum is verified; the order stays unpaid. */
    private Object paytmResponse(Backend.Request r) {
        if (!checksum(r.params).equals(r.get("CHECKSUMHASH"))) {
            return status("0", "Checksum mismatch", null, null);
        }
        return paytmStatus(r.get("ORDER_ID", r.get("order_id")));
    }

    /**
     * Add money to the Paytm wallet: PaytmWebView (host staging.admin.example) gets the page that
     * posts the signed order to Paytm; the API call gets the order's state.
     */
    private Object addMoney(Backend.Request r) {
        if (!paytmTokens.containsKey(r.get("sso_token", "")) || !r.get("transaction_amount", "").matches("\\d+(\\.\\d+)?")) {
            return status("0", "The Paytm wallet token or amount is invalid", null, null);
        }
        orders.put(r.get("order_id", ""), r.get("transaction_amount"));
        if (!r.headers.getOrDefault("host", "").startsWith("staging.admin.example")) {
            return status("1", "Add money order " + r.get("order_id", "") + " is pending", null, null);
        }
        Map<String, String> fields = new TreeMap<>();
        r.params.forEach((k, v) -> {
            if (PAYTM.containsKey(k)) {
                fields.put(PAYTM.get(k), v);
            }
        });
        fields.put("REQUEST_TYPE", "ADD_MONEY");
        StringBuilder form = new StringBuilder("<html><body><form method=\"post\" name=\"f1\" "
                + "action=\"https://securegw.paytm.in/theia/processTransaction\">");
        fields.forEach((k, v) -> form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                .append(html(v)).append("\">"));
        form.append("<input type=\"hidden\" name=\"CHECKSUMHASH\" value=\"").append(checksum(fields)).append("\">")
                .append("</form><script>document.f1.submit();</script></body></html>");
        return new Page(form.toString());
    }

    /**
     * Paytm's transaction page (securegw.paytm.in/theia/processTransaction): checks the checksum;
     * the transaction stays pending and the balance as it was. The result is posted on to the
     * order's CALLBACK_URL, as Paytm does.
     */
    private Object paytmProcess(Backend.Request r) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("ORDERID", r.get("ORDER_ID", ""));
        result.put("TXNAMOUNT", r.get("TXN_AMOUNT", ""));
        if (!checksum(r.params).equals(r.get("CHECKSUMHASH"))) {
            result.put("STATUS", "TXN_FAILURE");
            result.put("RESPMSG", "Checksum mismatch");
        } else {
            orders.put(r.get("ORDER_ID", ""), r.get("TXN_AMOUNT", ""));
            result.put("STATUS", "PENDING");
            result.put("RESPMSG", "Your transaction is pending; the balance is unchanged");
        }
        StringBuilder form = new StringBuilder("<html><body><form method=\"post\" name=\"f1\" action=\"")
                .append(html(r.get("CALLBACK_URL", ""))).append("\">");
        result.forEach((k, v) -> form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                .append(html(v)).append("\">"));
        return new Page(form.append("</form><script>document.f1.submit();</script></body></html>").toString());
    }

    /** Paytm's callback page (securegw-stage.paytm.in/theia/paytmCallback): the result the app reads (#response). */
    private Object paytmCallback(Backend.Request r) {
        Map<String, Object> result = new LinkedHashMap<>(r.params);
        return new Page("<html><body><input type=\"hidden\" id=\"response\" value=\""
                + html(Json.write(result)) + "\"></body></html>");
    }

    // ---- Paytm wallet (accounts.paytm.com, trust.paytm.in) ----

    /** /signin/otp sends an OTP to the phone; /signin/validate/otp (body has "otp") checks it. */
    private Object paytmOtp(Backend.Request r, Map<String, String> body) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (!body.containsKey("otp")) {
            String phone = body.get("phone");
            if (phone == null || phone.isBlank()) {
                m.put("status", "FAILURE");
                m.put("message", "Please enter a valid mobile number");
                return m;
            }
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            String state = hex(16);
            paytmOtps.put(phone, otp);
            paytmStates.put(state, new String[] {phone, body.get("clientId")});
            System.out.println("Paytm OTP for " + phone + ": " + otp);
            m.put("status", "SUCCESS");
            m.put("state", state);
            m.put("message", "OTP sent to " + phone);
            return m;
        }
        String[] state = paytmStates.get(body.get("state"));
        String auth = r.headers.getOrDefault("authorization", "");
        String client = auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":")[0] : null;
        if (state == null || state[1] != null && !state[1].equals(client)) {
            m.put("message", "The sign-in request is invalid; please ask for a new OTP");
        } else if (!body.get("otp").equals(paytmOtps.get(state[0]))) {
            m.put("message", "Invalid OTP");
        } else {
            paytmStates.remove(body.get("state"));
            paytmOtps.remove(state[0]);
            String token = hex(16);
            paytmTokens.put(token, state[0]);
            m.put("access_token", token);
            m.put("expires", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        }
        return m;
    }

    /** /user/details and /signin/user/details: the Paytm account of a session token. */
    private Object paytmDetails(String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        String phone = paytmTokens.get(token);
        m.put("status", phone == null ? "FAILURE" : "SUCCESS");
        m.put("message", phone == null ? "Invalid session token" : "OK");
        m.put("ssoId", phone);
        return m;
    }

    private Object paytmBalance(String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        String phone = paytmTokens.get(token);
        if (phone == null) {
            m.put("status", "FAILURE");
            m.put("message", "Invalid SSO token");
            return m;
        }
        m.put("status", "SUCCESS");
        m.put("response", Map.of("totalBalance", paytmBalances.getOrDefault(phone, 0.0)));
        return m;
    }

    // ---- PayPal (api.sandbox.paypal.com) ----

    private Object paypalToken(Backend.Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        String auth = r.headers.getOrDefault("authorization", "");
        String[] credentials = auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":") : new String[0];
        if (credentials.length != 2 || credentials[0].isEmpty() || credentials[1].isEmpty()) {
            m.put("error", "invalid_client");
            m.put("error_description", "Client Authentication failed");
        } else if (!"client_credentials".equals(r.get("grant_type"))) {
            m.put("error", "unsupported_grant_type");
            m.put("error_description", "Grant Type is NULL or unsupported");
        } else {
            String token = "A21AA" + hex(20);
            paypalTokens.put(token, System.currentTimeMillis() + 32400_000L);
            m.put("access_token", token);
            m.put("token_type", "Bearer");
            m.put("expires_in", 32400);
        }
        return m;
    }

    private Object paypalVault(Backend.Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        Long until = paypalTokens.get(r.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", ""));
        Map<String, String> body = json(r.body);
        String number = body.getOrDefault("number", "");
        if (until == null || until < System.currentTimeMillis()) {
            m.put("name", "AUTHENTICATION_FAILURE");
            m.put("message", "Authentication failed due to invalid authentication credentials or a missing Authorization header.");
            return m;
        }
        try {
            Card card = new Card();
            card.month = Integer.valueOf(body.get("expire_month"));
            card.year = Integer.valueOf(body.get("expire_year"));
            if (!number.matches("\\d{12,19}") || !luhn(number) || YearMonth.of(card.year, card.month).isBefore(YearMonth.now())) {
                throw new IllegalArgumentException();
            }
            card.gateway = "paypal";
            card.brand = body.getOrDefault("type", brand(number).toLowerCase());
            card.last4 = number.substring(number.length() - 4);
            String id = "CARD-" + hex(12).toUpperCase();
            paypalVault.put(id, card);
            m.put("id", id);
            m.put("state", "ok");
            m.put("type", card.brand);
            m.put("number", "x".repeat(number.length() - 4) + card.last4);
            m.put("expire_month", String.valueOf(card.month));
            m.put("expire_year", String.valueOf(card.year));
        } catch (RuntimeException e) {
            m.put("name", "VALIDATION_ERROR");
            m.put("message", "Invalid request - see details");
            m.put("details", List.of(Map.of("field", "number, expire_month, expire_year", "issue", "The card is invalid or has expired")));
        }
        return m;
    }

    // ---- Helpers ----

    /** The logged-in caller, by the session's securetoken; null when the session is not valid. */
    private String caller(Backend.Request r) {
        return backend.accounts.userIdForToken(r.headers.get("securetoken"));
    }

    private static Map<String, Object> expired() {
        return status("3", "Your session has expired, please log in again", null, null);
    }

    private static Map<String, Object> status(String status, String message, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response_status", status);
        if (message != null) {
            m.put("message", message);
        }
        if (key != null) {
            m.put(key, value);
        }
        return m;
    }

    private static String first(Backend.Request r, String... keys) {
        for (String k : keys) {
            if (r.get(k) != null) {
                return r.get(k);
            }
        }
        return null;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String sha512(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** Reads a small flat JSON object of strings (the Paytm and PayPal request bodies). */
    static Map<String, String> json(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        String s = new String(body, StandardCharsets.UTF_8);
        int i = s.indexOf('{') + 1;
        while ((i = s.indexOf('"', i)) >= 0) {
            StringBuilder key = new StringBuilder();
            StringBuilder value = new StringBuilder();
            i = string(s, i + 1, key);
            i = s.indexOf(':', i) + 1;
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (s.charAt(i) == '"') {
                i = string(s, i + 1, value);
            } else {
                while (",}".indexOf(s.charAt(i)) < 0) {
                    value.append(s.charAt(i++));
                }
            }
            m.put(key.toString(), value.toString().trim());
        }
        return m;
    }

    /** Reads a JSON string from just after its opening quote; returns the index after the closing one. */
    private static int string(String s, int i, StringBuilder out) {
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                    default: break;
                }
            }
            out.append(c);
        }
        return i;
    }
}
