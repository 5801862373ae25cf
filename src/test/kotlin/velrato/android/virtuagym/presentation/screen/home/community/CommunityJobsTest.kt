package velrato.android.virtuagym.presentation.screen.home.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Spinner
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.jobs.views
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.reachable
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.viewWithText

/** The community feed, posts and their comments, likers, profiles, people search and groups. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** The list row that shows [text]. */
    private fun row(screen: Activity, text: String): View {
        val list = views(screen.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { viewWithText(it, text) != null }
            ?: error("no row shows $text in ${texts(screen.window.decorView)}")
        var view: View = viewWithText(list, text)!!
        while (view.parent !== list) view = view.parent as View
        return view
    }

    /** Logs in with two updates of user 102 in the member's stream and opens the Community tab. */
    private fun community(media: List<String> = listOf("", "")): Activity {
        for ((id, text) in listOf(1 to "Morning run done", 2 to "New squat record")) {
            val update = """{"id": $id, "user_id": 102, "username": "Coach Carla", "text": "$text", "main_text": "$text", ${media[id - 1]}
                "timestamp_posted": 1700000000, "nr_of_likes": ${id - 1}, "liked": 0, "nr_of_comments": 0, "comments_enabled": 1}"""
            app.backend.put("/api/v0/user/101/updates/$id", update)
            // GET update/{id} answers a list of one update, as the app reads it.
            app.backend.put("/api/v0/update/$id", "[$update]")
        }
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.community))
        // The first update lies under the compose row and the groups card: the feed is scrolled to it.
        app.showsWhen { feed(home)?.scrollToPosition(2) != null && home.shows("Morning run done") }
        return home
    }

    /** The Community tab's feed: the compose row, the groups card and the updates, [items] rows in all. */
    private fun feed(home: Activity, items: Int = 4) =
        views(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter?.itemCount == items }

    @Test
    fun communityFeedWithLikes() {
        val home = community()
        // The tab's title reads in its toolbar, however often the tab is shown again.
        val title = views(home.window.decorView).filterIsInstance<android.widget.TextView>()
            .single { it.text == home.getString(R.string.community) && it.parent is androidx.appcompat.widget.Toolbar && it.isShown }
        assertTrue(title.height > 0 && title.bottom <= (title.parent as View).height)
        val feed = views(home.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 4 }
        feed.scrollToPosition(3)
        app.showsWhen { home.shows("New squat record") }

        row(home, "Morning run done").findViewById<View>(R.id.like_touch_area).performClick()
        app.showsWhen { app.backend.sent("PUT", "/api/v0/update/1/like").isNotEmpty() }
        assertEquals(1, app.backend.sent("PUT", "/api/v0/update/1/like").single().json().asJsonObject["like"].asInt)
        assertEquals("1", row(home, "Morning run done").findViewById<android.widget.TextView>(R.id.number_of_likes).text.toString())
    }

    @Test
    fun likeThatCannotBeSentIsTakenBack() {
        val home = community()
        app.backend.stop()
        row(home, "Morning run done").findViewById<View>(R.id.like_touch_area).performClick()
        app.showsWhen { ShadowToast.getTextOfLatestToast() == home.getString(R.string.social_error_cant_like) }
        assertEquals("0", row(home, "Morning run done").findViewById<TextView>(R.id.number_of_likes).text.toString())
    }

    @Test
    fun updateWithAMailLinkShows() {
        // A mailto link has no path: the feed shows the update as any other.
        val home = community(listOf(""""url": "mailto:club@example.com",""", ""))
        assertTrue(row(home, "Morning run done").isShown)
    }

    @Test
    fun workoutUpdateShowsTheDefaultThumbnail() {
        // The member keeps the default avatar: the exercise shows its default thumbnail, not the female one.
        community(listOf(""""workout": [{"act_def_id": 1, "name": "Squat", "type": "strength", "reps": "10,10",
            "thumbnail": "squat.jpg", "thumbnail_female": "squat_female.jpg"}],""", ""))
        app.showsWhen { app.backend.sent.any { "squat" in it.path } }
        assertEquals(listOf("squat.jpg"), app.backend.sent.filter { "squat" in it.path }.map { it.path.substringAfterLast('/') }.distinct())
    }

    @Test
    fun imageZoomAndYoutube() {
        val home = community(listOf(""""image_url": "/images/run.jpg", "image_width": 800, "image_height": 600,""", """"youtube_id": "abc123","""))
        row(home, "Morning run done").findViewById<View>(R.id.image_thumbnail).performClick()
        val zoom = app.opened(home, ImageZoomActivity::class.java).get()
        assertTrue(toolbarOnTop(zoom, R.id.toolbar))
        assertEquals(emptyList<String>(), unreachable(zoom, R.id.zoom_image))

        views(home.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 4 }.scrollToPosition(3)
        app.showsWhen { home.shows("New squat record") }
        row(home, "New squat record").findViewById<View>(R.id.video_thumbnail).performClick()
        val video = app.opened(home, YoutubeVideoActivity::class.java).get()
        // YouTube's player page (not loaded here) reports it is ready through the player's bridge: the video plays.
        val player = views(video.findViewById(R.id.video)).filterIsInstance<WebView>().single()
        val bridge = shadowOf(player).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        app.showsWhen { shadowOf(player).lastLoadedUrl?.startsWith("javascript:loadVideo('abc123'") == true }
    }

    @Test
    fun composePostToSelf() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openComposePost()
        val compose = app.waitForNext(home) as ComposePostActivity
        assertTrue(toolbarOnTop(compose, R.id.toolbar))
        assertEquals(emptyList<String>(), unreachable(compose, R.id.to_spinner, R.id.post, R.id.camera_button, R.id.gallery_button))
        shadowOf(compose).clickMenuItem(R.id.send)
        assertTrue(app.backend.sent.none { it.path.endsWith("/message") })

        compose.findViewById<EditText>(R.id.post).setText("Morning run done")
        shadowOf(compose).clickMenuItem(R.id.send)
        app.showsWhen { app.backend.sent("PUT", "/api/user/101/message").isNotEmpty() }

        assertEquals("Morning run done", app.backend.sent("PUT", "/api/user/101/message").single().json().asJsonObject["message"].asString)
        // The stand-in keeps the post by the member, now; the Community tab shows it under the member's name.
        assertEquals(101, app.backend.get("/api/v0/user/101/updates/1").asJsonObject["user_id"].asInt)
        home.tab(home.getString(R.string.community))
        app.showsWhen { feed(home, 3)?.scrollToPosition(2) != null && home.shows("Morning run done") }
        assertEquals("Mia Member", row(home, "Morning run done").findViewById<TextView>(R.id.username).text.toString())
        assertTrue(app.backend.get("/api/v0/message/1").asJsonArray[0].asJsonObject["timestamp_posted"].asLong > System.currentTimeMillis() / 1000 - 60)
    }

    @Test
    fun composePostOffersOwnTimelineAMemberAndAGroup() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        home.fitnessNavigator.openComposePost()
        val compose = app.waitForNext(home) as ComposePostActivity
        val to = compose.findViewById<Spinner>(R.id.to_spinner)
        assertEquals(3, to.adapter.count)

        // The second choice picks a member to post to, as the compose screen reads it.
        to.setSelection(1)
        app.opened(compose, SearchUsersActivity::class.java)
    }

    /** A member picked to post to, then the own timeline chosen again: the post goes on the member's own timeline. */
    @Test
    fun composePostBackToOwnTimeline() {
        app.backend.put("/api/v0/user/101/following/1", """{"id": 103, "username": "Dana Diaz"}""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        home.fitnessNavigator.openComposePost()
        val compose = app.waitForNext(home) as ComposePostActivity
        val to = compose.findViewById<Spinner>(R.id.to_spinner)
        to.setSelection(1)
        val search = app.opened(compose, SearchUsersActivity::class.java).get()
        // The member's followings to pick from.
        app.showsWhen { search.shows("Dana Diaz") }
        search.tap("Dana Diaz")
        app.idle()
        shadowOf(compose).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        app.idle()
        assertEquals("Dana Diaz", to.adapter.getItem(0))

        // The member's name heads the choices now; the own timeline, second, is chosen again.
        to.setSelection(1)
        app.idle()
        compose.findViewById<EditText>(R.id.post).setText("Rest day")
        shadowOf(compose).clickMenuItem(R.id.send)
        app.showsWhen { app.backend.sent.any { it.path.endsWith("/message") } }
        assertEquals(listOf("/api/user/101/message"), app.backend.sent.map { it.path }.filter { it.endsWith("/message") })
    }

    @Test
    fun postDetailAndComments() {
        val home = community()
        row(home, "Morning run done").findViewById<View>(R.id.comment_touch_area).performClick()
        val detail = app.waitForNext(home) as StreamItemDetailActivity
        app.showsWhen { detail.shows("Morning run done") }
        // The post as the server has it is stored, with its likes.
        assertEquals(listOf("1|Coach Carla|0|1"), rows("SELECT update_id, user_displayname, nr_likes, comments_allowed FROM socialupdate"))
        assertTrue(toolbarOnTop(detail, R.id.toolbar))
        assertEquals(detail.getString(R.string.comments), detail.supportActionBar!!.title.toString())
        assertEquals(emptyList<String>(), unreachable(detail, R.id.comment_input, R.id.send_button))

        detail.findViewById<EditText>(R.id.comment_input).setText("Well done")
        detail.findViewById<View>(R.id.send_button).performClick()
        app.showsWhen { app.backend.sent("POST", "/api/v0/update/1/comments").isNotEmpty() }
        assertEquals("Well done", app.backend.sent("POST", "/api/v0/update/1/comments").single().json().asJsonObject["comment"].asString)
        // The stand-in keeps the comment by the member, now: it shows under the member's name, not "-" in 1970.
        // The comment field still holds the words: the comment's row is waited for.
        app.showsWhen { runCatching { row(detail, "Well done") }.isSuccess }
        val comment = row(detail, "Well done")
        assertEquals("Mia Member", comment.findViewById<TextView>(R.id.username).text.toString())
        assertFalse(comment.findViewById<TextView>(R.id.posted_time).text.toString(), comment.findViewById<TextView>(R.id.posted_time).text.contains("1970"))
        assertEquals(101, app.backend.get("/api/v0/update/1/comments/1").asJsonObject["user_id"].asInt)
    }

    /** Left for a moment (a dialog, another app) while a comment is sent, the post's page still gets the answer. */
    @Test
    fun commentSentWhileLeft() {
        val home = community()
        row(home, "Morning run done").findViewById<View>(R.id.comment_touch_area).performClick()
        app.waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(StreamItemDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val screen = detail.get()
        screen.findViewById<EditText>(R.id.comment_input).setText("Well done")
        screen.findViewById<View>(R.id.send_button).performClick()
        detail.pause().resume()
        app.showsWhen { screen.findViewById<View>(R.id.send_button).isEnabled && runCatching { row(screen, "Well done") }.isSuccess }
        detail.pause().stop().destroy()
    }

    @Test
    fun ownProfileImage() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        app.waitForSyncs()
        home.fitnessNavigator.openUserProfile()
        val profile = app.waitForNext(home) as UserProfileActivity
        app.showsWhen { profile.shows("Mia Member") && profile.findViewById<View>(R.id.user_profile_image) != null }

        // The own picture opens the picker; the picked image is uploaded and becomes the user's avatar.
        profile.findViewById<View>(R.id.user_profile_image).performClick()
        app.idle()
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = java.io.File(profile.cacheDir, "me.png")
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The stand-in keeps the upload under its name ("1"); the user sync sends the user with it.
        app.showsWhen { app.backend.sent("PUT", "/api/v0/user/current").any { it.json().asJsonObject["avatar"].asString == "1" } }
        assertTrue(app.backend.store["/api/v0/image/1"] is ByteArray)
        assertTrue(ShadowToast.getLatestToast() == null || ShadowToast.getTextOfLatestToast() != profile.getString(R.string.user_profile_image_upload_error))
    }

    @Test
    fun likersOfAPost() {
        app.backend.put("/api/v0/update/2/likes/1", """{"id": 103, "username": "Dana Diaz"}""")
        app.backend.put("/api/v0/update/2/likes/2", """{"id": 104, "username": "Eli Evans"}""")
        val home = community()
        views(home.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 4 }.scrollToPosition(3)
        app.showsWhen { home.shows("New squat record") }

        row(home, "New squat record").findViewById<View>(R.id.likers_button).performClick()
        val likers = app.waitForNext(home) as StreamItemLikersActivity
        app.showsWhen { likers.shows("Dana Diaz") && likers.shows("Eli Evans") }
        // Left for a moment while it loads, the list shows on coming back.
        val again = Robolectric.buildActivity(StreamItemLikersActivity::class.java, likers.intent).create().start().resume().pause().resume().visible()
        app.showsWhen { again.get().shows("Dana Diaz") }
        again.pause().stop().destroy()
    }

    @Test
    fun userProfileFollow() {
        app.backend.put("/api/v0/user/102/profile", """{"user_id": 102, "member_id": 102, "name": "Coach Carla", "is_private": 0,
            "stat1": "30", "stat2": "900", "stat3": "120", "stat4": "21"}""")
        app.backend.put("/api/v0/user/102/updates/1", """{"id": 3, "user_id": 102, "username": "Coach Carla", "text": "Hill sprints", "main_text": "Hill sprints",
            "timestamp_posted": 1700000000, "nr_of_likes": 0, "liked": 0, "nr_of_comments": 0, "comments_enabled": 1}""")
        val home = community()
        row(home, "Morning run done").findViewById<View>(R.id.username).performClick()
        val profile = app.waitForNext(home) as UserProfileActivity
        // The profile with the user's own posts under it.
        app.showsWhen { profile.shows("Coach Carla") && profile.shows("Hill sprints") }
        // The header's buttons with their words: followers, following, likes, and follow for another member's profile.
        assertEquals(emptyList<String>(), unreachable(profile, R.id.followers_button, R.id.followings_button, R.id.likes_button, R.id.follow_button))
        // The four statistics stand in a row, side by side on one line.
        app.showsWhen { profile.findViewById<TextView>(R.id.stat4)?.isShown == true }
        val stats = listOf(R.id.stat1, R.id.stat2, R.id.stat3, R.id.stat4).map { profile.findViewById<TextView>(it) }
        assertEquals(listOf("30", "900", "120", "21"), stats.map { it.text.toString() })
        val at = stats.map { IntArray(2).also { xy -> it.getLocationInWindow(xy) } }
        assertEquals(1, at.map { it[1] }.distinct().size)
        assertEquals(at.map { it[0] }.sorted().distinct(), at.map { it[0] })

        profile.findViewById<View>(R.id.follow_button).performClick()
        app.showsWhen { app.backend.sent("PUT", "/api/v0/user/102/follow").isNotEmpty() }
        assertTrue(app.backend.sent("PUT", "/api/v0/user/102/follow").single().json().asJsonObject["follow"].asBoolean)
    }

    @Test
    fun searchPeople() {
        app.backend.put("/api/v0/user/search/1", """{"id": 103, "username": "Dana Diaz"}""")
        app.backend.put("/api/v0/user/search/2", """{"id": 104, "username": "Dan Brown"}""")
        val home = community()
        shadowOf(home).clickMenuItem(R.id.search)
        val search = app.waitForNext(home) as SearchUsersActivity

        app.assertReachable(search.findViewById(R.id.search), search.getString(R.string.search), onScreen = true)
        search.findViewById<EditText>(R.id.search).setText("Dan")
        app.showsWhen { app.backend.sent("GET", "/api/v0/user/search").any { it.query.contains("query=Dan") } }
        app.showsWhen { search.shows("Dana Diaz") && search.shows("Dan Brown") }
    }

    @Test
    fun groups() {
        app.backend.put("/api/v0/group/7", """{"id": 7, "name": "Runners", "is_member": 1, "nr_of_members": 12}""")
        app.backend.put("/api/v0/group/8", """{"id": 8, "name": "Lifters", "is_member": 0, "nr_of_members": 5}""")
        val home = community()
        // The tab's joined-groups sync stores the groups; their card shows the one joined.
        app.showsWhen { feed(home)!!.scrollToPosition(0).let { home.shows("Runners") } }
        assertFalse(home.shows("Lifters"))
        assertEquals(listOf("7|1|12", "8|0|5"), rows("SELECT group_id, joined, nr_members FROM fitgroup ORDER BY group_id"))
        home.tap(home.getString(R.string.group_card_item_more_title))
        val overview = app.waitForNext(home) as GroupOverviewActivity
        app.showsWhen { overview.shows("Runners") }
        overview.findViewById<RecyclerView>(R.id.list).scrollToPosition(1)
        app.showsWhen { overview.shows("Lifters") }

        overview.tap("Lifters")
        val detail = app.waitForNext(overview) as GroupDetailActivity
        app.showsWhen { detail.shows("Lifters") }
        // Under its title the group's page shows its list (the header with its members), not a blank.
        val list = detail.findViewById<RecyclerView>(R.id.list)
        app.showsWhen { list.childCount > 0 }
        assertTrue(reachable(list))
        // The header's member pictures each fit their slot, side by side.
        val pictures = views(list).filter { it.id == R.id.image }
        assertTrue(pictures.isNotEmpty() && pictures.all { it.width <= (it.parent as View).width })
        app.showsWhen { app.backend.sent.any { it.path == "/api/v0/group/8/updates" } }
        // Left for a moment while they still load (a dialog, another app), both pages show what they load on coming back.
        for ((screen, text) in listOf(overview to "Runners", detail to "Lifters")) {
            val again = Robolectric.buildActivity(screen.javaClass, screen.intent).create().start().resume().pause().resume().visible()
            app.showsWhen { again.get().shows(text) }
            again.pause().stop().destroy()
        }

        // The groups' search: a word no group holds says so, another finds its group.
        detail.finish()
        app.backTo(overview)
        shadowOf(overview).clickMenuItem(R.id.search)
        val search = app.waitForNext(overview)
        search.findViewById<View>(R.id.fab).performClick()
        search.findViewById<EditText>(R.id.search).setText("Zumba")
        val noGroups = { viewWithText(search.window.decorView, "No groups found.")?.isShown == true }
        app.showsWhen { noGroups() }
        search.findViewById<EditText>(R.id.search).setText("Lift")
        app.showsWhen { app.backend.sent("GET", "/api/v0/group").any { it.query.contains("search=Lift") } }
        app.showsWhen { search.shows("Lifters") && !noGroups() }
        // A group found opens its page; back in the search, it opens again.
        repeat(2) {
            search.tap("Lifters")
            val group = app.waitForNext(search)
            assertTrue(group is GroupDetailActivity)
            group.finish()
            app.backTo(search)
        }
    }
}
