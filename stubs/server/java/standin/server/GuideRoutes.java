/* Stand-in server for the app's REST API: spaces, the home feed, guide search, passphrases and bundles. */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SpacesApi, HomeFeedApi, GuideApi and UpdateApi, plus the bundle zips the manifest points at
 * (downloaded by GuideDownloadTask through RxDownloader, which asks their size with HEAD first,
 * and by UpdateController).
 */
final class GuideRoutes {

    private static final int PAGE_SIZE = 10;

    private final StandInServer server;
    private final Store store;
    /** Built bundles by "product identifier/guide version". */
    private final Map<String, byte[]> bundles = new LinkedHashMap<>();

    GuideRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        routes.add("GET", "/api/spaces/([^/]+)", this::space);
        routes.add("GET", "/service/v5/search/spaces", this::searchSpaces);
        routes.add("GET", "/api/space-home/([^/]+)", this::home);
        routes.add("GET", "/api/space-home/([^/]+)/categories", this::categories);
        routes.add("GET", "/api/space-home/([^/]+)/categories/(\\d+)/guides", this::categoryGuides);
        routes.add("GET", "/api/space-home/([^/]+)/upcoming-guides", this::upcomingGuides);
        routes.add("GET", "/api/space-home/([^/]+)/public-guides", this::publicGuides);
        routes.add("GET", "/api/space-home/([^/]+)/invite-only-guides", this::inviteOnlyGuides);
        routes.add("GET", "/service/v5/search", this::searchGuides);
        routes.add("GET", "/service/v5/guides/(\\d+)", this::guideDetails);
        routes.add("GET", "/service/v5/redeem", this::redeem);
        routes.add("GET", "/api/guides/([^/]+)/version", this::version);
        routes.add("GET", "/api/guides/([^/]+)/manifest", this::manifest);
        routes.add("GET", "/bundles/([^/]+)/(\\d+)/bundle\\.zip", this::bundle);
    }

    private Store.Space space(String uid) {
        Store.Space space = store.spaces.get(uid);
        if (space == null) {
            throw new Http.Fail(404, "does_not_exist", "No space " + uid);
        }
        return space;
    }

    private Http.Reply space(Http.Request request) {
        return Http.Reply.json(store.spaceJson(space(request.param(1)), request.base()));
    }

    /** Spaces whose name or uid holds the query (all of them for an empty query). */
    private Http.Reply searchSpaces(Http.Request request) {
        String query = lower(request.queryParam("query"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Space space : store.spaces.values()) {
            if (query.isEmpty() || lower(space.name).contains(query) || lower(space.uid).contains(query)) {
                found.add(store.subspaceJson(space, request.base()));
            }
        }
        return Http.Reply.json(Http.page(request, found, PAGE_SIZE));
    }

    /** Guides listed in the space or one of its subspaces, in id order. */
    private List<Store.Guide> guidesInSpace(String uid) {
        List<Store.Guide> result = new ArrayList<>();
        for (Store.Guide guide : Store.sortedValues(store.guides)) {
            for (String guideSpace : guide.spaces) {
                Store.Space space = store.spaces.get(guideSpace);
                if (guideSpace.equals(uid) || (space != null && uid.equals(space.parent))) {
                    result.add(guide);
                    break;
                }
            }
        }
        return result;
    }

    private List<Map<String, Object>> homeGuides(List<Store.Guide> guides, String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Guide guide : guides) {
            result.add(store.homeGuideJson(guide, base));
        }
        return result;
    }

    private Map<String, Object> guidesCard(String type, List<Store.Guide> guides, String detailUrl, String base) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("card_type", type);
        card.put("has_more_results", guides.size() > 3);
        card.put("detail_url", detailUrl);
        card.put("guides", homeGuides(guides.subList(0, Math.min(3, guides.size())), base));
        return card;
    }

    /**
     * The space's home feed, as HomeTypeAdapterFactoryFactory reads it: cards named by card_type.
     * Invite-only guides show only to the devices and users that unlocked them.
     */
    private Http.Reply home(Http.Request request) {
        String uid = space(request.param(1)).uid;
        String base = request.base() + "/api/space-home/" + Http.encode(uid);
        Store.User user = server.user(request);
        String device = StandInServer.device(request);

        List<Store.Guide> open = new ArrayList<>();
        List<Store.Guide> unlocked = new ArrayList<>();
        List<Store.Guide> now = new ArrayList<>();
        List<Store.Guide> upcoming = new ArrayList<>();
        for (Store.Guide guide : guidesInSpace(uid)) {
            if (guide.inviteOnly) {
                if (store.canAccess(guide, device, user)) {
                    unlocked.add(guide);
                }
                continue;
            }
            open.add(guide);
            if (store.happeningNow(guide)) {
                now.add(guide);
            }
            if (store.upcoming(guide)) {
                upcoming.add(guide);
            }
        }

        List<Map<String, Object>> cards = new ArrayList<>();
        if (!open.isEmpty()) {
            Map<String, Object> featured = new LinkedHashMap<>();
            featured.put("card_type", "featured_guide");
            featured.put("guide", store.homeGuideJson(now.isEmpty() ? open.get(0) : now.get(0), request.base()));
            cards.add(featured);
        }
        if (user == null) {
            cards.add(card("login"));
        }
        if (!now.isEmpty()) {
            cards.add(guidesCard("happening_now_guides", now, null, request.base()));
        }
        if (!unlocked.isEmpty()) {
            cards.add(guidesCard("invite_only_guides", unlocked, base + "/invite-only-guides/", request.base()));
        }
        cards.add(card("passphrase"));
        List<Map<String, Object>> categoryList = categoryList(uid, request.base());
        if (!categoryList.isEmpty()) {
            Map<String, Object> categoriesCard = new LinkedHashMap<>();
            categoriesCard.put("card_type", "categories");
            categoriesCard.put("categories", categoryList.subList(0, Math.min(4, categoryList.size())));
            categoriesCard.put("detail_url", base + "/categories/");
            categoriesCard.put("has_more_results", categoryList.size() > 4);
            cards.add(categoriesCard);
        }
        if (!upcoming.isEmpty()) {
            cards.add(guidesCard("upcoming_guides", upcoming, base + "/upcoming-guides/", request.base()));
        }
        cards.add(guidesCard("public_guides", open, base + "/public-guides/", request.base()));
        return Http.Reply.json(cards);
    }

    private static Map<String, Object> card(String type) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("card_type", type);
        return card;
    }

    private List<Map<String, Object>> categoryList(String uid, String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Category category : store.categories.values()) {
            if (uid.equals(category.space)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", category.id);
                json.put("name", category.name);
                json.put("icon", base + "/media/generated/category-" + category.id + "-96x96.png");
                json.put("tintable", category.tintable);
                result.add(json);
            }
        }
        return result;
    }

    private Http.Reply categories(Http.Request request) {
        return Http.Reply.json(Http.page(request, categoryList(space(request.param(1)).uid, request.base()), PAGE_SIZE));
    }

    private Http.Reply categoryGuides(Http.Request request) {
        space(request.param(1));
        Store.Category category = store.categories.get((int) request.longParam(2));
        if (category == null) {
            throw new Http.Fail(404, "does_not_exist", "No category " + request.param(2));
        }
        List<Store.Guide> guides = new ArrayList<>();
        for (Long id : category.guides) {
            Store.Guide guide = store.guides.get(id);
            if (guide != null && !guide.inviteOnly) {
                guides.add(guide);
            }
        }
        return Http.Reply.json(Http.page(request, homeGuides(guides, request.base()), PAGE_SIZE));
    }

    private Http.Reply upcomingGuides(Http.Request request) {
        List<Store.Guide> guides = new ArrayList<>();
        for (Store.Guide guide : guidesInSpace(space(request.param(1)).uid)) {
            if (!guide.inviteOnly && store.upcoming(guide)) {
                guides.add(guide);
            }
        }
        return Http.Reply.json(Http.page(request, homeGuides(guides, request.base()), PAGE_SIZE));
    }

    private Http.Reply publicGuides(Http.Request request) {
        List<Store.Guide> guides = new ArrayList<>();
        for (Store.Guide guide : guidesInSpace(space(request.param(1)).uid)) {
            if (!guide.inviteOnly) {
                guides.add(guide);
            }
        }
        return Http.Reply.json(Http.page(request, homeGuides(guides, request.base()), PAGE_SIZE));
    }

    private Http.Reply inviteOnlyGuides(Http.Request request) {
        Store.User user = server.user(request);
        List<Store.Guide> guides = new ArrayList<>();
        for (Store.Guide guide : guidesInSpace(space(request.param(1)).uid)) {
            if (guide.inviteOnly && store.canAccess(guide, StandInServer.device(request), user)) {
                guides.add(guide);
            }
        }
        return Http.Reply.json(Http.page(request, homeGuides(guides, request.base()), PAGE_SIZE));
    }

    /**
     * Guides whose name, description, venue or city holds the query, within the space (or all
     * spaces with search_all_app_spaces); invite-only ones only where unlocked.
     */
    private Http.Reply searchGuides(Http.Request request) {
        String query = lower(request.queryParam("query"));
        String uid = request.queryParam("space_uid");
        boolean everywhere = "true".equalsIgnoreCase(request.queryParam("search_all_app_spaces")) || uid == null;
        Store.User user = server.user(request);
        List<Store.Guide> candidates = everywhere ? Store.sortedValues(store.guides) : guidesInSpace(uid);
        List<Store.Guide> found = new ArrayList<>();
        for (Store.Guide guide : candidates) {
            if (!store.canAccess(guide, StandInServer.device(request), user)) {
                continue;
            }
            String text = lower(guide.name) + " " + lower(guide.descriptionHtml) + " "
                    + lower(Store.str(guide.venue, "name")) + " " + lower(Store.str(guide.venue, "city"));
            if (query.isEmpty() || text.contains(query)) {
                found.add(guide);
            }
        }
        return Http.Reply.json(Http.page(request, homeGuides(found, request.base()), PAGE_SIZE));
    }

    private Http.Reply guideDetails(Http.Request request) {
        Store.Guide guide = store.guides.get(request.longParam(1));
        if (guide == null || !store.canAccess(guide, StandInServer.device(request), server.user(request))) {
            throw new Http.Fail(404, "does_not_exist", "No guide " + request.param(1));
        }
        return Http.Reply.json(store.homeGuideJson(guide, request.base()));
    }

    /** Unlocks the guide whose passphrase is given, for this device and the signed-in user. */
    private Http.Reply redeem(Http.Request request) {
        String code = request.queryParam("code");
        if (code == null || code.trim().isEmpty()) {
            throw new Http.Fail(400, "invalid_input", "A passphrase is needed");
        }
        for (Store.Guide guide : Store.sortedValues(store.guides)) {
            if (guide.passphrase != null && guide.passphrase.equalsIgnoreCase(code.trim())) {
                String device = StandInServer.device(request);
                if (device != null) {
                    guide.redeemedDevices.add(device);
                }
                Store.User user = server.user(request);
                if (user != null) {
                    user.redeemed.add(guide.id);
                }
                return Http.Reply.json(store.homeGuideJson(guide, request.base()));
            }
        }
        throw new Http.Fail(404, "does_not_exist", "No guide has that passphrase");
    }

    private Map<String, Object> versions(Store.Guide guide) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("bundle_version", guide.bundleVersion);
        json.put("guide_version", guide.guideVersion);
        return json;
    }

    private Http.Reply version(Http.Request request) {
        return Http.Reply.json(versions(store.findGuide(request.param(1))));
    }

    /** Where the current bundle is; refused for guides the caller has not unlocked. */
    private Http.Reply manifest(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        Store.User user = server.user(request);
        if (!store.canAccess(guide, StandInServer.device(request), user)) {
            throw new Http.Fail(403, "not_authorized", "This guide needs its passphrase");
        }
        if (guide.loginRequired && user == null) {
            throw new Http.Fail(403, "not_authorized", "This guide needs a signed-in user");
        }
        Map<String, Object> json = versions(guide);
        json.put("bundle_url", request.base() + "/bundles/" + Http.encode(guide.productIdentifier) + "/"
                + guide.guideVersion + "/bundle.zip");
        return Http.Reply.json(json);
    }

    /** The zip for one published version; older versions are gone once a newer one is published. */
    private Http.Reply bundle(Http.Request request) throws Exception {
        Store.Guide guide = store.findGuide(request.param(1));
        if (guide.guideVersion != Integer.parseInt(request.param(2))) {
            throw new Http.Fail(404, "does_not_exist", "Version " + request.param(2) + " is not the published one");
        }
        String key = guide.productIdentifier + "/" + guide.guideVersion;
        byte[] zip = bundles.get(key);
        if (zip == null) {
            zip = BundleBuilder.build(guide, store.today);
            bundles.put(key, zip);
        }
        Http.Reply reply = Http.Reply.bytes("application/zip", zip);
        reply.headers.put("Content-Disposition", "attachment; filename=\"" + guide.productIdentifier + ".zip\"");
        return reply;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
    }
}
