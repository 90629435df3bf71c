/*
 * Builds SQL text that lists points of interest in one category, as a DAO fragment, a full select,
 * a full-text search or a thumbnail check. All of them share getQueryBody, which joins the
 * category table and filters by the category value, and appendOrder, which sorts by name or by
 * rank.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;

import java.util.List;

public class PoiQuery {

    private String category;
    private boolean alphabetical;
    private boolean poiCategoryRankExists;

    /**
     * Passes the headerless text from getQuery to the DAO's raw query method.
     */
    public List<GuidePoi> getAll(GuidePoiDao dao) {
        return dao.queryRaw(getQuery());
    }

    public PoiQuery(String category, boolean alphabetical, boolean poiCategoryRankExists) {
        this.category = category;
        this.alphabetical = alphabetical;
        this.poiCategoryRankExists = poiCategoryRankExists;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Example: category "12", not alphabetical, with category rank gives "select T.id, ... from
     * guidebook_poi as T, guidebook_poi_category as C where C.poicategory_id =12 and C.poi_id =
     * T.id order by C.rank".
     */
    public String getFullQuery() {
        return prependHeader(appendOrder(getQueryBody())).toString();
    }

    public String getQuery() {
        return appendOrder(getQueryBody()).toString();
    }

    /**
     * Takes two positional parameters in order: the full-text match string, then the category id.
     * The category table keeps its full name here, so ordering goes through appendOrder's search
     * branch.
     */
    public String getSearchQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT search_meta.obj_id as id, snippet(search) as snippet, search.title as name, search.label as label, T.thumbnail as thumbnail, T.addToDo as addToDo, T.rank as rank\n");
        sb.append("FROM guidebook_poi as T, search\n");
        sb.append("INNER JOIN search_meta ON search.rowid=search_meta.rowid\n");
        sb.append("INNER JOIN guidebook_poi_category ON T.id = guidebook_poi_category.poi_id\n");
        sb.append("WHERE T.id = search_meta.obj_id\n");
        sb.append("AND search.search MATCH ?\n"); // 1 replace query string here
        sb.append("AND search_meta.type='poi'\n");
        sb.append("AND guidebook_poi_category.poicategory_id=?\n");

        appendOrder(sb, true);

        return sb.toString();
    }

    /**
     * Returns at most one row, and only when some poi in the category has a thumbnail that is
     * neither null nor empty; coalesce turns null into an empty string for the comparison.
     */
    public String getThumbnailsExistQuery() {
        return new StringBuilder()
                .append("select T.thumbnail from guidebook_poi as T")
                .append(getQueryBody())
                .append(" and coalesce(T.thumbnail, '') <> '' limit 1")
                .toString();
    }

    private StringBuilder prependHeader(StringBuilder sb) {
        return new StringBuilder()
                .append("select T.id, T.name, T.label, T.description, T.thumbnail, T.addToDo from guidebook_poi as T")
                .append(sb);
    }

    /**
     * The category value is inserted as is, and the text opens with a comma so that it continues a
     * "from guidebook_poi as T" clause.
     */
    private StringBuilder getQueryBody() {
        return new StringBuilder()
                .append(", guidebook_poi_category as C where C.poicategory_id =")
                .append(category)
                .append(" and C.poi_id = T.id");
    }

    private StringBuilder appendOrder(StringBuilder sb, boolean forSearch) {
        if (alphabetical) {
            sb.append(" order by T.name");
        } else {
            if(forSearch) {
                sb.append(" order by ").append(poiCategoryRankExists ? "guidebook_poi_category.rank" : "T.rank");
            } else {
                sb.append(" order by ").append(poiCategoryRankExists ? "C.rank" : "T.rank");
            }
        }
        return sb;
    }

    private StringBuilder appendOrder(StringBuilder sb) {
        return appendOrder(sb, false);
    }

}
