package app.factory

import app.random.RandomProvider

abstract class BasePresenterFactory {
    abstract fun createPresenter(): RandomProvider
}
