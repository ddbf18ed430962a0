/*
 * Plain holders that HomeModel fills from the server's JSON; PagingEntity carries one page and the
 * total page count that PagingModel compares against.
 */
package net.selrovia.mswb.viewModels

class BannerEntity(val picHref: String, val pageHref: String)

class HomeGameTypeEntity(val id: Int, val name: String)

class HomeGameEntity(
    val logo: String,
    val playerCount: Int,
    val title: String,
    val gameCategoryName: String,
    val labels: List<String>,
    val subtitle: String
)

/** One page of a paged list; [totalPage] is how many pages there are in all. */
class PagingEntity<T>(val list: List<T>, val totalPage: Int)
