package config;

public final class ServiceConfig
{
}
