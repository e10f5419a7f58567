package config

/** What a run is configured with. */
class RunConfig
