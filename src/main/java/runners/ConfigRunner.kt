package runners

import config.RunConfig

/** Runs with [config]. */
class ConfigRunner(val config: RunConfig)
