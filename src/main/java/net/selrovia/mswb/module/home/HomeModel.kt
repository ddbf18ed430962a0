/*
 * Turns the server's JSON into home entities. Each method gives GameApi a path and a parser;
 * GameApi runs the parser off the main thread and calls back on it.
 */
package net.selrovia.mswb.module.home

import net.selrovia.mswb.app.GameApi
import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.viewModels.BannerEntity
import net.selrovia.mswb.viewModels.HomeGameEntity
import net.selrovia.mswb.viewModels.HomeGameTypeEntity
import net.selrovia.mswb.viewModels.PagingEntity
import org.json.JSONArray
import org.json.JSONObject

/** The home screen's data from the game server; each result is null when loading failed. */
class HomeModel : BaseListContract.Model {

    /**
     * Expects an object whose list holds picHref and pageHref strings; a missing key throws in the
     * parser, so result gets null.
     */
    fun banners(result: (List<BannerEntity>?) -> Unit) = GameApi.get("/banners", { json ->
        json.getJSONArray("list").map { BannerEntity(it.getString("picHref"), it.getString("pageHref")) }
    }, result)

    fun gameTypes(result: (List<HomeGameTypeEntity>?) -> Unit) = GameApi.get("/types", { json ->
        json.getJSONArray("list").map { HomeGameTypeEntity(it.getInt("id"), it.getString("name")) }
    }, result)

    /**
     * Also needs totalPage beside list; typeId and page are Ints, so the query needs no escaping.
     */
    fun games(typeId: Int, page: Int, result: (PagingEntity<HomeGameEntity>?) -> Unit) =
        GameApi.get("/games?typeId=$typeId&page=$page", { json ->
            PagingEntity(json.getJSONArray("list").map {
                // labels is copied into a List<String> in order; an empty array gives an empty
                // list.
                val labels = it.getJSONArray("labels")
                HomeGameEntity(
                    it.getString("logo"), it.getInt("playerCount"), it.getString("title"),
                    it.getString("gameCategoryName"), List(labels.length()) { i -> labels.getString(i) },
                    it.getString("subtitle")
                )
            }, json.getInt("totalPage"))
        }, result)

    /**
     * JSONArray is not Iterable, so this maps by index, turning each element object into one list
     * item.
     */
    private fun <T> JSONArray.map(transform: (JSONObject) -> T) = List(length()) { transform(getJSONObject(it)) }
}
