/* Stand-in server for the app's REST API: accounts (sign up, sign in, profile, passwords, linked accounts, tokens). */
package standin.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Both AccountApi interfaces (com.sydato.android.network and .rest.api), LinkedAccountsApi,
 * InviteChangePasswordActivity's password call and MessagingApi's identity token. Sign-in answers
 * are {"data": {"jwt", "user", "password_change_needed"}} as UserSignInResponseDataDeserializer
 * reads them; errors carry {"error", "message"} as ErrorResponseDeserializer reads them.
 */
final class AccountRoutes {

    /** The provider name of the app's own email and password accounts. */
    private static final String EMAIL_PROVIDER = "email";
    private static final int MIN_PASSWORD_LENGTH = 6;

    private final StandInServer server;
    private final Store store;

    AccountRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        routes.add("POST", "/ua/v1/login", this::login);
        routes.add("POST", "/ua/v1/create", this::create);
        routes.add("GET", "/ua/v1/profile", this::profile);
        routes.add("POST", "/ua/v1/profile", this::saveProfile);
        routes.add("POST", "/ua/v1/logout", this::logout);
        routes.add("POST", "/ua/v1/startresetpassword", this::startResetPassword);
        routes.add("POST", "/ua/v1/password", this::setPassword);
        routes.add("POST", "/ua/v1/link-account", this::linkAccount);
        routes.add("POST", "/ua/v1/layer-auth", this::layerAuth);
        routes.add("POST", "/api/auth/change-password", this::changePassword);
        routes.add("POST", "/api/auth/get-jwt-for-auth-user", this::exchangeToken);
    }

    private Map<String, Object> signIn(Store.User user, String base) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jwt", server.issueJwt(user));
        data.put("user", store.userJson(user, base));
        data.put("password_change_needed", user.passwordChangeNeeded);
        return wrap(data);
    }

    private static Map<String, Object> wrap(Map<String, Object> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        return body;
    }

    private Map<String, Object> userData(Store.User user, String base) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", store.userJson(user, base));
        return wrap(data);
    }

    /** The credentials part: a query string such as "email=a%40b.c&password=x". */
    private static Map<String, String> credentials(Map<String, String> form) {
        return Http.parseQuery(form.getOrDefault("credentials", ""));
    }

    /** The user a third-party credential names through a linked account, or null. */
    private Store.User linkedUser(String provider, Map<String, String> credentials) {
        String externalId = externalId(credentials);
        for (Store.User user : store.users.values()) {
            for (Store.LinkedAccount account : user.accounts) {
                if (account.provider.equals(provider) && account.externalId.equals(externalId)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static String externalId(Map<String, String> credentials) {
        for (String key : new String[]{"user_id", "id", "access_token", "token", "code", "email"}) {
            String value = credentials.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private Http.Reply login(Http.Request request) {
        Map<String, String> form = request.form();
        String provider = form.getOrDefault("provider", EMAIL_PROVIDER);
        if (provider.isEmpty()) {
            provider = EMAIL_PROVIDER;
        }
        Map<String, String> credentials = credentials(form);
        Store.User user;
        if (EMAIL_PROVIDER.equals(provider)) {
            user = store.userByEmail(credentials.getOrDefault("email", ""));
            if (user == null) {
                throw new Http.Fail(404, "does_not_exist", "No account exists for this email address");
            }
            if (!store.tokens.checkPassword(credentials.get("password"), user.passwordHash)) {
                throw new Http.Fail(401, "invalid_credentials", "The email or password is wrong");
            }
        } else {
            user = linkedUser(provider, credentials);
            if (user == null) {
                // The sign-up flow continues with what the provider knows.
                Map<String, Object> initial = new LinkedHashMap<>();
                initial.put("avatar_url", null);
                throw new Http.Fail(404, "does_not_exist", "No account is linked to this " + provider + " login", initial);
            }
        }
        return Http.Reply.json(signIn(user, request.base()));
    }

    private Http.Reply create(Http.Request request) {
        Multipart body = request.multipart();
        Map<String, String> form = body.fields;
        String provider = form.getOrDefault("provider", EMAIL_PROVIDER);
        if (provider.isEmpty()) {
            provider = EMAIL_PROVIDER;
        }
        Map<String, String> credentials = credentials(form);
        String email = credentials.get("email");
        String firstName = form.get("first_name");
        if (firstName == null || firstName.trim().isEmpty()) {
            throw new Http.Fail(400, "invalid_input", "A first name is needed");
        }
        if (EMAIL_PROVIDER.equals(provider)) {
            if (email == null || !email.contains("@")) {
                throw new Http.Fail(400, "invalid_input", "A valid email address is needed");
            }
            String password = credentials.get("password");
            if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
                throw new Http.Fail(400, "invalid_input", "The password needs at least " + MIN_PASSWORD_LENGTH + " characters");
            }
        } else if (linkedUser(provider, credentials) != null) {
            throw new Http.Fail(409, "already_exists", "This " + provider + " login already has an account");
        }
        if (email != null && store.userByEmail(email) != null) {
            throw new Http.Fail(409, "already_exists", "An account with this email address exists");
        }
        Store.User user = new Store.User();
        user.id = store.newId();
        user.legacyId = "u" + user.id;
        user.email = email;
        user.passwordHash = store.tokens.hashPassword(
                EMAIL_PROVIDER.equals(provider) ? credentials.get("password") : store.tokens.randomId());
        user.firstName = firstName.trim();
        user.lastName = form.getOrDefault("last_name", "").trim();
        user.gender = form.get("gender");
        user.updated = Store.now();
        user.avatarPath = "/media/generated/avatar-" + user.id + "-128x128.png";
        if (!EMAIL_PROVIDER.equals(provider)) {
            user.accounts.add(new Store.LinkedAccount(provider, externalId(credentials)));
        }
        saveAvatar(user, body);
        store.users.put(user.id, user);
        return Http.Reply.json(201, signIn(user, request.base()));
    }

    private void saveAvatar(Store.User user, Multipart body) {
        Multipart.FilePart avatar = body.files.get("avatar");
        if (avatar != null && avatar.data.length > 0) {
            String name = "users/" + user.id + "/avatar-" + store.newId() + (Images.contentType(avatar.data).equals("image/jpeg") ? ".jpg" : ".png");
            store.uploads.put(name, avatar.data);
            user.avatarPath = "/media/upload/" + name;
        }
    }

    private Http.Reply profile(Http.Request request) {
        return Http.Reply.json(userData(server.requireUser(request), request.base()));
    }

    private Http.Reply saveProfile(Http.Request request) {
        Store.User user = server.requireUser(request);
        Multipart body = request.multipart();
        Map<String, String> form = body.fields;
        if (form.containsKey("first_name")) {
            if (form.get("first_name").trim().isEmpty()) {
                throw new Http.Fail(400, "invalid_input", "A first name is needed");
            }
            user.firstName = form.get("first_name").trim();
        }
        if (form.containsKey("last_name")) {
            user.lastName = form.get("last_name").trim();
        }
        if (form.containsKey("gender")) {
            user.gender = form.get("gender");
        }
        for (String key : new String[]{"headline", "company", "position", "website", "contact_email", "phone_number"}) {
            if (form.containsKey(key)) {
                String value = form.get(key);
                switch (key) {
                    case "headline": user.headline = value; break;
                    case "company": user.company = value; break;
                    case "position": user.position = value; break;
                    case "website": user.website = value; break;
                    case "contact_email": user.contactEmail = value; break;
                    default: user.phoneNumber = value; break;
                }
            }
        }
        saveAvatar(user, body);
        user.updated = Store.now();
        return Http.Reply.json(userData(user, request.base()));
    }

    private Http.Reply logout(Http.Request request) {
        server.requireUser(request);
        String tokenId = server.tokenId(request.header("Authorization"));
        if (tokenId != null) {
            store.revoked.add(tokenId);
        }
        return Http.Reply.json(new LinkedHashMap<String, Object>());
    }

    private Http.Reply startResetPassword(Http.Request request) {
        String email = request.form().get("email");
        Store.User user = email == null ? null : store.userByEmail(email.trim());
        if (user == null) {
            throw new Http.Fail(404, "does_not_exist", "No account exists for this email address");
        }
        String token = store.tokens.randomId();
        store.passwordResets.put(user.email, token);
        System.out.println("Password reset for " + user.email + ": token " + token);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", "A reset link was sent to " + user.email);
        return Http.Reply.json(body);
    }

    /** Sets a new password for the signed-in user (after an invitation sign-in). */
    private Http.Reply setPassword(Http.Request request) {
        Store.User user = server.requireUser(request);
        String password = request.form().get("password");
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            throw new Http.Fail(400, "invalid_input", "The password needs at least " + MIN_PASSWORD_LENGTH + " characters");
        }
        user.passwordHash = store.tokens.hashPassword(password);
        user.passwordChangeNeeded = false;
        return Http.Reply.json(new LinkedHashMap<String, Object>());
    }

    private Http.Reply changePassword(Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonObject body = request.jsonObject();
        if (!store.tokens.checkPassword(Store.str(body, "old_password"), user.passwordHash)) {
            throw new Http.Fail(400, "invalid_credentials", "The current password is wrong");
        }
        String password = Store.str(body, "new_password");
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            throw new Http.Fail(400, "invalid_input", "The password needs at least " + MIN_PASSWORD_LENGTH + " characters");
        }
        user.passwordHash = store.tokens.hashPassword(password);
        user.passwordChangeNeeded = false;
        return Http.Reply.json(jwt(user));
    }

    /** Trades an older session token ("GBST token") for a current one. */
    private Http.Reply exchangeToken(Http.Request request) {
        String header = request.header("Authorization");
        Store.User user = server.userForToken(header);
        if (user == null) {
            throw new Http.Fail(401, "not_authorized", "The session token is not valid");
        }
        return Http.Reply.json(jwt(user));
    }

    private Map<String, Object> jwt(Store.User user) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("jwt", server.issueJwt(user));
        return body;
    }

    private Http.Reply linkAccount(Http.Request request) {
        Store.User user = server.requireUser(request);
        Map<String, String> form = request.form();
        String provider = form.get("provider");
        if (provider == null || provider.isEmpty() || EMAIL_PROVIDER.equals(provider)) {
            throw new Http.Fail(400, "invalid_input", "A provider to link is needed");
        }
        Map<String, String> credentials = credentials(form);
        Store.User owner = linkedUser(provider, credentials);
        if (owner != null && owner != user) {
            throw new Http.Fail(409, "already_exists", "This account is already linked to another user");
        }
        if (owner == null) {
            user.accounts.removeIf(account -> account.provider.equals(provider));
            user.accounts.add(new Store.LinkedAccount(provider, externalId(credentials)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("provider", provider);
        return Http.Reply.json(wrap(data));
    }

    /** An identity token for the messaging client: signed claims naming the user and its nonce. */
    private Http.Reply layerAuth(Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonObject body = request.jsonObject();
        String nonce = Store.str(body, "nonce");
        if (nonce == null || nonce.isEmpty()) {
            throw new Http.Fail(400, "invalid_input", "A nonce is needed");
        }
        String userId = Store.str(body, "user_id");
        if (userId != null && !userId.equals(user.legacyId) && !userId.equals(String.valueOf(user.id))) {
            throw new Http.Fail(403, "not_authorized", "The token is for another user");
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", "standin");
        claims.put("prn", user.legacyId);
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        claims.put("nce", nonce);
        claims.put("first_name", user.firstName);
        claims.put("last_name", user.lastName);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("identity_token", store.tokens.sign(claims));
        return Http.Reply.json(reply);
    }
}
