/*
 * Open factory whose createPresenter builds a new ThreadRandomProvider on each call and returns it
 * typed as RandomProvider.
 */
package app.presenter

import app.factory.BasePresenterFactory
import app.random.RandomProvider
import app.random2.ThreadRandomProvider

open class PresenterFactory : BasePresenterFactory() {
    override fun createPresenter(): RandomProvider = ThreadRandomProvider()
}
