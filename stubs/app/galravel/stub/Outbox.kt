// Stand-in for the e-mail service: StubBackend "sends" its sign-in codes here, where tests read
// them (lastCode); each mail is also printed.
package app.galravel.stub

import java.util.concurrent.CopyOnWriteArrayList

class Outbox {
    data class Mail(val to: String, val subject: String, val code: String)

    val mails = CopyOnWriteArrayList<Mail>()

    fun send(mail: Mail) {
        mails += mail
        println("[outbox] to ${mail.to}: ${mail.subject}: ${mail.code}")
    }

    /** The last code sent to [email], or null. */
    fun lastCode(email: String): String? = mails.lastOrNull { it.to == email.trim().lowercase() }?.code
}
