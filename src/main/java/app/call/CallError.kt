package app.call

class CallError : Exception()
